package com.valdanix.mmc.java.webservices.listener;

import com.valdanix.mmc.java.ApplicationReference;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.rim.framework.network.RIMNetworkListener;

import org.ksoap2.SoapFault;

/**
 * Provides generic network response handling to manager connect requests.
 */
public class ManagerConnectListener extends RIMNetworkListener {

    public ManagerConnectListener() {
    }
    public ManagerConnectListener( Object ownerObject ) {
        super( ownerObject );
    }

    /**
     * Handle the network result. Exceptions reporting an invalid or expired
     * session are passed to handleExpiredSession, other exceptions to
     * fireNetworkRequestFail.
     * @see RIMNetworkListener#handleNetworkResult(Object)
     */
    public boolean handleNetworkResult( Object result ) {
        // Exceptions are handled here and reported as consumed by returning true, so subclasses
        // only parse the result when this returns false.
        if ( result instanceof Exception ) {
            Exception ex = (Exception) result;
            String message = ex.getMessage();
            // A null message can't be matched, so it goes to the generic failure path. Either
            // session marker anywhere in the text triggers the expired-session flow.
            if ( message != null && ( message.indexOf( StringConstants.INVALID_SESSION_ID ) >= 0
                            || message.indexOf( StringConstants.EXPIRED_SESSION_ID ) >= 0 ) ) {
                handleExpiredSession();
            } else {
                this.fireNetworkRequestFail( ex );
            }
            // Both branches count as handled, even though neither reports success.
            return true;
        } else {
            return super.handleNetworkResult( result );
        }
    }

    /**
     * Call closeSendMessage, then call the AppMessenger service to show
     * the expired session dialog and exit.
     */
    private void handleExpiredSession() {
        // The pending send message is closed before the exit dialog is shown.
        closeSendMessage();
        ApplicationReference.getApplicationReference().appMessenger.showExpiredDialogThenExit();
    }

    /**
     * Invoke networkRequestSuccess
     * @param result
     */
    public final void fireNetworkRequestSuccess( Object result ) {
        networkRequestSuccess( result );
    }

    /**
     * Invoke networkRequestFail
     * @param fault
     */
    protected final void fireNetworkRequestFail( Exception fault ) {
        networkRequestFail( fault );
    }

    /**
     * Invoke networkRequestFail
     * @param fault
     */
    protected final void fireNetworkRequestFail( SoapFault fault ) {
        networkRequestFail( fault );
    }

    /**
     * Handle success
     * @param result
     */
    protected void networkRequestSuccess( Object result ) {
    }

    /**
     * Handle failure
     * @param fault
     */
    protected void networkRequestFail( SoapFault fault ) {
        // Do nothing by default
    }

    /**
     * Show the appropriate information using the AppMessenger
     * @param fault
     */
    protected void networkRequestFail( Exception fault ) {
        // The send message is closed first, so the info dialog isn't left behind it. A null fault
        // message is passed through as is.
        closeSendMessage();
        ApplicationReference.getApplicationReference().getAppMessenger().showDialogInfo(
                        fault.getMessage() );
    }
}
