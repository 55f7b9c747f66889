package com.valdanix.mmc.java.command;

import com.belberen.i18n.I18n;
import com.valdanix.j2me.framework.network.HttpNetworkRequest;
import com.valdanix.j2me.framework.network.JsonWebServiceInfo;
import com.valdanix.mmc.java.webservices.listener.ManagerConnectListener;

public class HttpRequestCommand implements ICommand {
  private int messageDelay = 0;

  protected final ManagerConnectListener listener;
  private JsonWebServiceInfo info;

  /**
   * Public constructor
   * 
   * @param info the WebServiceInfo object
   * @param listener the listener for the web service call
   * @param sendMsg the message to display when sending web service
   */
  public HttpRequestCommand(JsonWebServiceInfo info, ManagerConnectListener listener, String sendMsg) {
    this.info = info;
    this.listener = listener;
    // sendMsg is accepted but never stored or shown by this class.
    setMessageDelay(0);
  }

  /**
   * Set the delay for showing messages
   * 
   * @param delayMills time delay in milliseconds
   */
  public void setMessageDelay(int delayMills) {
    // Zero is allowed, meaning no delay; only negative values are rejected, despite the wording of
    // the message.
    if (delayMills < 0) {
      throw new IllegalArgumentException("[SOAPRequestCommand.setMessageDelay]"
              + I18n.translate("delayMills must be > 0"));
    }

    messageDelay = delayMills;
  }

  /**
   * Called from UI to perform a web service request
   * 
   */
  @Override
  public void execute() {
    // submit request to server
    HttpNetworkRequest request = new HttpNetworkRequest(info, listener);
    // The send message is shown before any delay, so a nonzero delay keeps it visible before the
    // request goes out.
    listener.showSendMessage();

    if (messageDelay > 0) {
      try {
        // This sleeps on the calling thread, so a delay set from the UI blocks it.
        Thread.sleep(messageDelay);
      } catch (Exception e) {
        // do nothing
      }
    }

    request.submitRequest();

  }
}
