package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.mmc.java.model.DataFacade;
import com.valdanix.mmc.java.model.EmployeesModel;
import com.valdanix.mmc.java.model.employee.multilabourpunch.MultiLabourCollection;

/**
 * Command that is a wrapper for logging out.
 * 
 */
public class LogoutCommand implements ICommand {

    /* Determines if we have requested a logout. */
    private final boolean explicitLogout;
  /**
   * Default Constructor
   */
  public LogoutCommand() { this(true); }

    /**
     * Full constructor that allows you to put the user into implicity logout mode.
     * @param explicitLogout Whether the logout was requested by us or the backend.
     */
    public LogoutCommand(boolean explicitLogout) {
        this.explicitLogout = explicitLogout;
    }

  @Override
  public void execute() {
    // This must run before the employees are cleared below, since it needs their ids to find the
    // cached labour entries.
    removeLabours();
      
    // clear the work feed model
    DataFacade.getInstance().setWorkfeedLoaded(false);
    DataFacade.getInstance().clearWorkfeed();
    // clear employee model
    DataFacade.getInstance().setEmployeesLoaded(false);
    DataFacade.getInstance().clearEmployees();
    // The model is cleared in stages and then replaced as a whole by resetDataFacade.
    DataFacade.getInstance().clearUser();
    //clear approvals
    DataFacade.getInstance().setApprovalsLoaded(false);
    DataFacade.getInstance().clearApprovals();
    DataFacade.resetDataFacade();
    // Requires a messenger to have been registered, or this call fails with a
    // NullPointerException.
    ApplicationReference.getApplicationReference().getAppMessenger().logoutSuccessful(explicitLogout);
  }

  /**
   * Removes all employee labour items that have been cached.
   */
  private void removeLabours() {
    EmployeesModel[] employees = DataFacade.getInstance().getEmployees();
    // If getEmployees returns null, this loop throws and the logout stops.
    for (int i = 0; i < employees.length; i++) {
      EmployeesModel employee = employees[i];
      MultiLabourCollection.removeCollectionForEmployee(employee.getId());
    }
  }
}
