package com.valdanix.mmc.java.command;

import com.valdanix.mmc.java.webservices.info.employee.LoginInfo;
import com.valdanix.mmc.java.webservices.listener.employee.LoginWSListener;

/**
 * Logs into the server & the client.
 * 
 */
public class LoginCommand extends HttpRequestCommand {
  /**
   * Public constructor for login
   * 
   * @param username for authentication
   * @param password for authentication
   * @param listener the listener to use when logging in
   */
  public LoginCommand(String username, String password, LoginWSListener listener, String sendMsg) {
    super(getLoginInfo(username, password), listener, sendMsg);
  }
  

  /* Helper that creates a new object is sent to the Server */
  private static LoginInfo getLoginInfo(String username, String password) {
    LoginInfo info = new LoginInfo();
    try {
        // Credentials are set as JSON fields; if a put fails the trace is printed and info is
        // returned incomplete.
        info.jsonObject.put("Username", username);
        info.jsonObject.put("Password", password);
    } catch (Exception e) {
       e.printStackTrace();
    }
	return info;
  }
}
