/*
 * Reuses the schedule request built by GetScheduleInfo and adds the present time as CurrentDate.
 * An overridden setupHeader points the request at the schedule-with-approvals batch lookup.
 */
package com.valdanix.mmc.java.webservices.info.employee;

import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.settings.WebServiceConstants;
import com.valdanix.mmc.java.util.Utility;

import java.util.Date;

public class GetOpenShiftInfo extends GetScheduleInfo{
    public GetOpenShiftInfo(String employeeId, String contextData, int periodIndex, int numPrevPeriods) {
        super(employeeId, contextData, periodIndex, numPrevPeriods);
        try
        {
            Date now = new Date();
            jsonObject.put("CurrentDate", Utility.getLongFormateDate(now));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * As an override, this version runs whenever GetScheduleInfo calls setupHeader on this object,
     * even from within its constructor.
     */
    @Override
    protected void setupHeader() {
        jsonObjName = "getScheduleWithApprovalsInfo";
        serviceURL = WebServiceConstants.getHarmonyURLString() + "BatchLookup.svc/GetScheduleWithApprovals";
        addHeader("SessionId", DataFacade.getInstance().getSessionToken());
    }
}
