/*
 * Base network listener that shows and hides a loading progress dialog on an Android activity
 * while a request runs. The constructor that receives an Activity keeps it and, on the UI thread,
 * builds the dialog with the loading string. With no argument or a non-Activity screen, no
 * activity is kept and every dialog call does nothing. The show and close calls post their work to
 * the UI thread and act only if the activity is not finishing and the dialog exists.
 * handleNetworkResult dismisses the dialog and returns false.
 */
package com.valdanix.rim.framework.network;

import android.app.Activity;
import android.app.ProgressDialog;

import com.valdanix.j2me.framework.network.INetworkListener;

import com.valdanix.mmc.core.R;

/**
 * The Class RIMNetworkListener.
 */
public abstract class RIMNetworkListener implements INetworkListener {
	
	/** The error message. */
	public String errorMessage = "Could not properly connect to server";
	
	/** The activity. */
	public Activity activity = null;
	
	/** The status dlg. */
	public ProgressDialog statusDlg;

	public  RIMNetworkListener() {
		init();
	}
	
	/**
	 * Instantiates a new RIM network listener.
	 *
	 * @param screen the screen
	 */
	public RIMNetworkListener(Object screen) {
		if (screen instanceof Activity) 
		{
			activity = (Activity) screen;
		}

		init();
	}
	
	/**
	 * Inits the.
	 */
	private void init() {
		if (activity != null) 
		{
			activity.runOnUiThread(new Runnable() {
				
				public void run() {
					if (activity != null && !activity.isFinishing()) 
					{
						statusDlg = new ProgressDialog(activity);
						statusDlg.setMessage(activity.getString(R.string.loading));
					}
				}
			});
		}
	}
	
	/**
	 * Show send message.
	 */
	public void showSendMessage() {
		// Passing null keeps the message set earlier, which is the loading string unless changed.
		showSendMessage(null);
	}
	
	/**
	 * Show send message.
	 *
	 * @param msg the msg
	 */
	public void showSendMessage(final String msg) {
		if (activity != null) 
		{
			activity.runOnUiThread(new Runnable() {
				
				public void run() {
					if (activity != null && !activity.isFinishing() && statusDlg != null) 
					{
						try {
							if (msg != null) 
							{
								statusDlg.setMessage(msg);
							}
							statusDlg.show();
						} catch (Exception e) {
							// Failures from show are printed to standard output and otherwise
							// ignored.
							System.out.println("" + e);
						}
					}
				}
			});
		}
	}
	
	public void closeSendMessage() {
		if (activity != null) 
		{
			activity.runOnUiThread(new Runnable() {
				
				public void run() {
					
					if (activity != null && !activity.isFinishing() && statusDlg != null) 
					{
						try {
							statusDlg.dismiss();
						} catch (Exception e) {
							System.out.println("" + e);
						}
					}
				}
			});
		}
	}
	
	/* (non-Javadoc)
	 * @see com.valdanix.j2me.framework.network.INetworkListener#handleNetworkResult(java.lang.Object)
	 */
	@Override
	public boolean handleNetworkResult(Object resultObject) {
		// Closing here means a subclass that calls this method hides the dialog before handling
		// the result.
		closeSendMessage();
		return false;
	}
}
