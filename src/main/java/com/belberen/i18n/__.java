package com.belberen.i18n;

/**
 * Internationalization.
 */
public class __ {

    /**
     * Returns its argument unchanged, so text passed here is never translated.
     */
    public static String ___2(String string) {
    	return string;
    }
}
