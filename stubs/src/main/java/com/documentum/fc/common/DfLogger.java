/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Logging that hands on to the log4j logger of the source's class (of DfLogger when there is no source).
 */
public final class DfLogger {

	private DfLogger() {
	}

	public static void debug(Object source, String message, String[] params, Throwable t) {
		logger(source).debug(format(message, params), t);
	}

	public static void info(Object source, String message, String[] params, Throwable t) {
		logger(source).info(format(message, params), t);
	}

	public static void warn(Object source, String message, String[] params, Throwable t) {
		logger(source).warn(format(message, params), t);
	}

	public static void error(Object source, String message, String[] params, Throwable t) {
		logger(source).error(format(message, params), t);
	}

	private static Logger logger(Object source) {
		return Logger.getLogger(source == null ? DfLogger.class : source.getClass());
	}

	private static String format(String message, String[] params) {
		if (message == null || params == null || params.length == 0) {
			return message;
		}
		return MessageFormat.format(message, (Object[]) params);
	}
}
