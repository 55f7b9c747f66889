package com.valdanix.j2me.framework.util;

/**
 * The tokenizer's split is StringUtil's: at every literal occurrence of the separator.
 */
public class StringTokenizer extends StringUtil {
}
