package com.valdanix.mmc.java.util;

/**
 * The framework's literal-separator split, with and without a limit.
 */
public class StringUtil extends com.valdanix.j2me.framework.util.StringUtil {
}
