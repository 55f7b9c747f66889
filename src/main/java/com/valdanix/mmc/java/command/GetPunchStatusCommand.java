/*
 * Requests one employee's punch status through the shared HTTP command flow, giving the parent a
 * GetPunchStatusInfo request for that employee, the caller's listener and the GET_PUNCH_STATUS
 * send message.
 */
package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetPunchStatusInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetPunchStatusListener;

public class GetPunchStatusCommand extends HttpRequestCommand {

  public GetPunchStatusCommand(EmployeesModel emp,
          GetPunchStatusListener listener) {
    super(new GetPunchStatusInfo(emp), listener,
            StringConstants.GET_PUNCH_STATUS);
  }
}
