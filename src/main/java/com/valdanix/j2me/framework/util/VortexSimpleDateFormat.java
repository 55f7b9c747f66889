package com.valdanix.j2me.framework.util;

import net.rim.device.api.i18n.SimpleDateFormat;

/**
 * The framework's date format: a pattern, as in java.text.SimpleDateFormat, applied in the
 * device's time zone.
 */
public class VortexSimpleDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	public VortexSimpleDateFormat(String pattern) {
		super(pattern);
	}
}
