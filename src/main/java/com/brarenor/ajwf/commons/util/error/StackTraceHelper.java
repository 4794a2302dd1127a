package com.brarenor.ajwf.commons.util.error;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Turns exceptions into text.
 */
public final class StackTraceHelper {

	private StackTraceHelper() {
	}

	/**
	 * @return the full stack trace, with causes, as printStackTrace writes it
	 */
	public static String convertToString(Throwable throwable) {
		StringWriter text = new StringWriter();
		PrintWriter writer = new PrintWriter(text);
		throwable.printStackTrace(writer);
		// Flushed before reading, so every line printStackTrace wrote has reached the
		// StringWriter.
		writer.flush();
		return text.toString();
	}
}
