/*
 * Application subclass that publishes itself as a static instance in onCreate and wraps the
 * private shared preferences in a Preference. It then sets a debug flag by inspecting the first
 * package signing signature. Other framework classes read isDebugMode through getInstance() to
 * decide whether to log to the console.
 */
package com.valdanix.j2me.framework.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.valdanix.j2me.framework.preference.Preference;

public class MMCApplication extends Application {

	/** the only instance of this class in the application.*/
	private static MMCApplication sInstance;
	
	/**
	 * the preference object which is suppose to use to track the application
	 * attributes through the session
	 */
	private Preference preferenceHandler;

	public boolean isDebugMode  = false;

	public static MMCApplication getInstance() {
		return sInstance;
	}
	
	public Preference getPreferenceHandler() {
		return preferenceHandler;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Must be set before initializeInstance and the signature check; getInstance() returns
		// null until this line runs.
		sInstance = this;
		sInstance.initializeInstance();

		try {

		    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(),PackageManager.GET_SIGNATURES);
			if (packageInfo.signatures.length > 0) {
				Signature signature = packageInfo.signatures[0];
				String signatureStr = new String(signature.toByteArray());
				// True when the bytes of the first signature, decoded with the default charset,
				// contain the text "Android Debug".
				isDebugMode = signatureStr.contains("Android Debug");
				if (getInstance().isDebugMode) {
					System.out.println(signatureStr + "========================== is debug mode: " + isDebugMode);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
	}
	
	protected void initializeInstance() {
		// Mode 0 is Context.MODE_PRIVATE.
		preferenceHandler = new Preference(getSharedPreferences("PREFS_PRIVATE", 0));
	}
}
