/*
 * Returns the application's preference handler from the MMCApplication singleton; no file is read.
 */
package com.valdanix.rim.framework.util;

import com.valdanix.j2me.framework.app.MMCApplication;
import com.valdanix.j2me.framework.preference.Preference;

public class JadReader {
	
	public static Preference getJadReader() {
		return MMCApplication.getInstance().getPreferenceHandler();
	}

}
