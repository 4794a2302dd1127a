package com.brarenor.ajwf.commons.util;

import org.apache.commons.lang.StringUtils;

/**
 * String checks.
 */
public final class StringHelper {

	private StringHelper() {
	}

	/**
	 * @return true for null, "" or a string of whitespace only
	 */
	public static boolean isNullEmptyOrBlank(String value) {
		// Whitespace is judged by Character.isWhitespace, as commons-lang does.
		return StringUtils.isBlank(value);
	}
}
