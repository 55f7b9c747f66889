package com.valdanix.mmc.java;

/**
 * Simple interface to call web service messages back to Activity
 * 
 */
public interface ApplicationMessenger {
  /***
   * Responsible for returning to login screen after logging out with an
   * expired token
   */
  public void showExpiredDialogThenExit();

  /***
   * Called by web services to show message to user
   * 
   * @param msg MSG to put up.
   */
  public void showDialogInfo(String msg);

  /**
   * Called once the logout has completed
   * 
   * @param explicitLogout whether the logout was requested explicitly
   */
  public void logoutSuccessful(boolean explicitLogout);
  /**
   * Called after a login completes; no argument distinguishes how it succeeded.
   */
  public void loginSuccessful();
}
