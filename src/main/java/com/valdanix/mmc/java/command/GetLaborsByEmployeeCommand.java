package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.java.webservices.info.employee.GetLaborsByEmployeeInfo;
import com.valdanix.mmc.java.webservices.listener.employee.GetLaboursByEmployeeListener;

/**
 * Call the GetLaborsByEmployee Web Service and pass a listener.
 * 
 * 
 */
public class GetLaborsByEmployeeCommand extends HttpRequestCommand {
  private String empId;

  /**
   * Public constructor for command which takes an employee
   * 
   * @param emp the employee to request the labours for
   * @param listener the listener for the web service call
   */
  public GetLaborsByEmployeeCommand(EmployeesModel emp,
          GetLaboursByEmployeeListener listener) {
    super(new GetLaborsByEmployeeInfo(emp), listener, StringConstants.SOAP_GENERIC_LOADING_MSG);
    // Only the id is kept, because execute looks up the cache by it, not by the model.
    empId = emp.getId();
  }

  /**
   * Override execute to first check if we already have any cached labour
   * records; the web service is only called when nothing is cached.
   */
  @Override
  public void execute() {
    MultiLabourCollection collection = MultiLabourCollection
            .getCollectionForEmployee(empId);
    // On a cache hit the listener is called synchronously with no loading message and no network
    // request.
    if (collection != null) {
      listener.fireNetworkRequestSuccess(collection);
    } else {
      super.execute();
    }
  }
}
