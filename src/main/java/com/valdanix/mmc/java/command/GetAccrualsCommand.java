package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetAccuralByEmployeeInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetAccuralByEmployeeListener;

/**
 * Command responsible for calling accurals web service & updating model
 * 
 * 
 */
public class GetAccrualsCommand extends HttpRequestCommand {

  /**
   * Public constructor for command which takes an employee
   * 
   * @param emp the employee to get the accruals for
   */
  public GetAccrualsCommand(EmployeesModel emp) {
    // The same employee object goes to both the request info and the listener, so the listener
    // updates that model when the response arrives.
    super(new GetAccuralByEmployeeInfo(emp),
            new GetAccuralByEmployeeListener(emp),
            StringConstants.SOAP_GENERIC_LOADING_MSG);
  }
}
