package com.valdanix.j2me.framework.util;

import java.util.Vector;

/**
 * String helpers that take their separators and targets literally, not as patterns.
 */
public class StringUtil {

	/**
	 * Splits at every occurrence of the separator, e.g. "a=b=c" by "=" gives a, b and c. Text
	 * without the separator gives itself alone.
	 */
	public static String[] split(String text, String separator) {
		return split(text, separator, 0);
	}

	/**
	 * Splits into at most limit pieces, the last keeping any further separators, e.g. "a=b=c" by
	 * "=" with a limit of 2 gives a and b=c. A limit of 0 or less splits at every separator.
	 */
	public static String[] split(String text, String separator, int limit) {
		Vector pieces = new Vector();
		int start = 0;
		int index;
		while ((limit <= 0 || pieces.size() < limit - 1)
				&& (index = text.indexOf(separator, start)) >= 0) {
			pieces.addElement(text.substring(start, index));
			start = index + separator.length();
		}
		pieces.addElement(text.substring(start));
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}

	/**
	 * Replaces every occurrence of target; the replacement may be empty.
	 */
	public static String replace(String source, String target, String replacement) {
		StringBuffer result = new StringBuffer();
		int start = 0;
		int index;
		while ((index = source.indexOf(target, start)) >= 0) {
			result.append(source.substring(start, index)).append(replacement);
			start = index + target.length();
		}
		return result.append(source.substring(start)).toString();
	}
}
