package com.valdanix.mmc.java.settings;

import com.valdanix.j2me.framework.preference.Preference;
import com.valdanix.rim.framework.util.JadReader;

/**
 * The addresses of the Fuji (log in), Harmony and Operations services and the customer id, kept
 * in the application's Preference store. Each address ends with "/", since callers append their
 * paths without a leading one.
 */
public class WebServiceConstants {

	private static final String FUJI_URL = "fujiUrl";
	private static final String HARMONY_URL = "harmonyUrl";
	private static final String OPERATIONS_URL = "operationsUrl";
	private static final String CUSTOMER_ID = "customerId";

	public static String getFujiURLString() {
		return preference().getProperty(FUJI_URL);
	}

	public static String getHarmonyURLString() {
		return preference().getProperty(HARMONY_URL);
	}

	public static String getOperationUrl() {
		return preference().getProperty(OPERATIONS_URL);
	}

	/**
	 * @return the stored customer id, or null
	 */
	public static String loadCustomerId() {
		return preference().getProperty(CUSTOMER_ID);
	}

	public static void saveCustomerId(String customerId) {
		preference().setProperty(CUSTOMER_ID, customerId);
	}

	/**
	 * Stores the three service addresses; null clears one.
	 */
	public static void saveUrls(String fuji, String harmony, String operations) {
		preference().setProperty(FUJI_URL, withSlash(fuji));
		preference().setProperty(HARMONY_URL, withSlash(harmony));
		preference().setProperty(OPERATIONS_URL, withSlash(operations));
	}

	private static String withSlash(String url) {
		return url == null || url.endsWith("/") ? url : url + "/";
	}

	private static Preference preference() {
		return JadReader.getJadReader();
	}
}
