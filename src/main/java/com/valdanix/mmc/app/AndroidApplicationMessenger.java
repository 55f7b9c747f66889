/*
 * Implements ApplicationMessenger for Android as a lazily created singleton that holds the current
 * Activity and uses it to show dialogs and to serve as the launch context for component screens.
 * Building the instance registers the Android form component factory, and loginSuccessful
 * registers the operation component factory, so operation components come from the Android factory
 * only after login. The dialog methods and every component's show() read the activity field, so
 * setActivity must run before them. The public fields are shared state that any caller can read or
 * replace.
 */
package com.valdanix.mmc.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.valdanix.mmc.app.operations.AndroidOperationComponentFactory;
import com.valdanix.mmc.core.R;
import com.valdanix.mmc.java.ApplicationMessenger;
import com.valdanix.mmc.java.command.LogoutCommand;
import com.valdanix.mmc.java.model.employee.ScheduleShiftModel;
import com.valdanix.mmc.java.model.manager.ApprovalModal;
import com.valdanix.mmc.java.settings.StringConstants;
import com.valdanix.mmc.ui.GenericActivity;
import com.valdanix.mmc.ui.LoginActivity;
import com.valdanix.mmc.ui.operation.AndroidFormComponentFactory;
import com.valdanix.operation.model.FormComponentFactory;
import com.valdanix.operation.model.OperationComponentFactory;

public class AndroidApplicationMessenger implements ApplicationMessenger {
	public Object relayObject;
	public ScheduleShiftModel myShiftModel;
	public String tmpImagePath;
	public Activity activity;
	private static AndroidApplicationMessenger instance;
	private ApprovalModal approvalRelay;
	public ApprovalModal getApprovalRelay() {
		return approvalRelay;
	}

	public void setApprovalRelay(ApprovalModal approvalRelay) {
		this.approvalRelay = approvalRelay;
	}

	public AndroidApplicationMessenger(){
		FormComponentFactory.RegisterFactory(new AndroidFormComponentFactory());
	}
	
	/**
	 * The first call builds the instance, and the constructor's form factory registration runs at
	 * that point.
	 */
	public static AndroidApplicationMessenger getInstance(){
		if (instance == null)
			instance = new AndroidApplicationMessenger();
		return instance;
	}
	
	/**
	 * Returns the static instance rather than this, which lets callers chain
	 * getInstance().setActivity(a) and then continue on the singleton.
	 */
	public AndroidApplicationMessenger setActivity(Activity activity){
		this.activity = activity;
		
		
		return instance;
	}

	public void loginSuccessful() {
		OperationComponentFactory.RegisterFactory(new AndroidOperationComponentFactory());
	}
	
	public void showDialogInfo(final String info) {
		// The title is the current activity's localized error string.
		showDialogInfo(this.activity.getString(R.string.error), info);
	}

	public void showDialogInfo(final String title, final String info) {
		showDialogInfo(title, info, false);
	}

	/**
	 * Runs on the UI thread because the AlertDialog must be built and shown there, which lets
	 * callers on background threads use this method.
	 */
	public void showDialogInfo(final String title, final String info , final boolean finish) {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				String ok = AndroidApplicationMessenger.this.activity.getString(R.string.ok);
				builder.setMessage(info).setCancelable(true).setTitle(title).setPositiveButton(ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();	
								
								// Closes the activity when the caller asked for it, or when the
								// current layout contains a view with id loading. An error shown
								// over a loading screen therefore closes that screen as well.
								if(finish || activity.findViewById(R.id.loading) != null){
									activity.finish();
								}
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

	}

	public void showExpiredDialogThenExit() {
		this.activity.runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(StringConstants.EXPIRED_SESSION_ID).setCancelable(true).setTitle(R.string.error)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// The logout runs only after the user dismisses the
								// expired-session message.
								new LogoutCommand().execute();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

	}
	/**
	 * The explicitLogout flag is ignored, so both overloads take the same path.
	 */
	public void logoutSuccessful(boolean explicitLogout){
		logoutSuccessful();
	}
	public void logoutSuccessful() {
		// Only a GenericActivity that is not the LoginActivity is logged out. On the login screen,
		// or on any other activity type, nothing happens.
		if (activity instanceof GenericActivity) {
			if (!(activity instanceof LoginActivity)) {
				GenericActivity genAct = (GenericActivity) activity;
				genAct.logout();
			}
		}
	}
}
