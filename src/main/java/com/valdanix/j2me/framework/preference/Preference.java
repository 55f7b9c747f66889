package com.valdanix.j2me.framework.preference;

import android.content.SharedPreferences;

/**
 * The application's persistent key/value store, kept in the SharedPreferences that
 * MMCApplication hands in.
 */
public class Preference {

	private SharedPreferences preferences;

	public Preference(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public void setProperty(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * A null value removes the key.
	 */
	public void setProperty(String key, String value) {
		if (value == null) {
			preferences.edit().remove(key).commit();
		} else {
			preferences.edit().putString(key, value).commit();
		}
	}

	/**
	 * @return the stored number, or the default when the key was never set
	 */
	public int getIntProperty(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	/**
	 * @return the stored text, or null when the key was never set
	 */
	public String getProperty(String key) {
		return preferences.getString(key, null);
	}
}
