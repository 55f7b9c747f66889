/*
 * Applies an edited punch pair locally once a reply arrives. When the base handler does not take
 * the reply, the existing pair copies its fields from the imported pair and a success event fires.
 * The method always returns true, and the reply's content is never inspected.
 */
package com.valdanix.mmc.java.webservices.listener.employee;

import com.belberen.i18n.I18n;
import com.valdanix.mmc.java.model.employee.PunchInOutPairModel;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class UpdatePunchWSListener extends ManagerConnectListener {
    
    PunchInOutPairModel oldTimeCard;
    PunchInOutPairModel newTimeCard;

    public UpdatePunchWSListener() {
        super();
    }
    
    public UpdatePunchWSListener(PunchInOutPairModel existingTimeCard, PunchInOutPairModel importedTimeCard) {
        super();
        initTimeCard(existingTimeCard, importedTimeCard);
    }

    public UpdatePunchWSListener(PunchInOutPairModel existingTimeCard, PunchInOutPairModel importedTimeCard, Object caller) {
        super(caller);
        initTimeCard(existingTimeCard, importedTimeCard);
    }

    /**
     * Shared by both pair-taking constructors; the no-argument constructor skips it, so
     * errorMessage keeps the base value there.
     */
    private void initTimeCard(PunchInOutPairModel existingTimeCard, PunchInOutPairModel importedTimeCard) {
        this.errorMessage = I18n.translate("Updating Punch could not be processed");
        this.newTimeCard = importedTimeCard;
        this.oldTimeCard = existingTimeCard;
    }
    
    public boolean handleNetworkResult(Object networkResult) {
        if (!super.handleNetworkResult(networkResult)) {
            //updating the object in the list
            oldTimeCard.copyFrom(newTimeCard);
            // Fires after the copy, so listeners see the updated pair.
            this.fireNetworkRequestSuccess(null);
        }
        
        return true;
    }
    
    
}
