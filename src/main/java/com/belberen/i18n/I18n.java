/*
 * Pass-through translation hook that returns its input unchanged.
 */
package com.belberen.i18n;

/**
 * Internationalization.
 */
public class I18n {

    public static String translate(String string) {
    	return string;
    }
}
