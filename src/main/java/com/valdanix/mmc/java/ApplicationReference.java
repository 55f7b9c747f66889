package com.valdanix.mmc.java;

/**
 * Singleton class for accessing main UI thread
 * 
 */
public class ApplicationReference {
  /**
   * Created lazily by getApplicationReference with no synchronization, so two threads racing the
   * first call may each create an instance.
   */
  public static ApplicationReference instance;
  public ApplicationMessenger appMessenger;

  private ApplicationReference() {
    // do nothing
  }

  /**
   * Get instance method
   */
  public static ApplicationReference getApplicationReference() {
    if (instance == null) {
      instance = new ApplicationReference();
    }
    return instance;
  }

  /**
   * Get setter method
   */
  public void setApplicationMessenger(ApplicationMessenger appMsgr) {
    // Replaces any earlier messenger; callers such as LogoutCommand assume one has been set before
    // they run.
    appMessenger = appMsgr;
  }

  /**
   * Get getter method
   */
  public ApplicationMessenger getAppMessenger() {
    return appMessenger;
  }

}
