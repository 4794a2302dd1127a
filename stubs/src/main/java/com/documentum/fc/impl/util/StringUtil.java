/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.impl.util;

/**
 * String helpers.
 */
public final class StringUtil {

	public static final String EMPTY_STRING = "";

	private StringUtil() {
	}

	public static boolean isEmptyOrNull(String value) {
		return value == null || value.isEmpty();
	}
}
