package com.brarenor.ajwf.commons.logger;

import java.text.MessageFormat;

/**
 * The project's logging facade: logs to the log4j category of the given class. Messages given with
 * an argument array are formatted by {@link MessageFormat}, so they take {0}-style placeholders
 * and doubled single quotes; plain messages are logged as they are.
 */
public class Logger {

	private final org.apache.log4j.Logger logger;

	public Logger(Class<?> owner) {
		this.logger = org.apache.log4j.Logger.getLogger(owner);
	}

	public void debug(String message) {
		// Plain messages are not formatted, so braces and quotes are logged unchanged.
		logger.debug(message);
	}

	/**
	 * @param pattern a MessageFormat pattern, e.g. "Locked object: name [{0}] , ID [{1}]"
	 */
	public void debug(String pattern, Object[] args) {
		// The level check skips formatting when debug is off.
		if (logger.isDebugEnabled()) {
			logger.debug(MessageFormat.format(pattern, args));
		}
	}

	public void info(String message) {
		logger.info(message);
	}

	public void warn(String message) {
		logger.warn(message);
	}

	public void error(String message) {
		logger.error(message);
	}

	public void error(String message, Throwable throwable) {
		logger.error(message, throwable);
	}

	/**
	 * @param pattern a MessageFormat pattern, e.g. "Could not release session for module {0}."
	 */
	public void error(String pattern, Object[] args, Throwable throwable) {
		// This formats at any level; a lone quote opens a quoted section, e.g. "can't {0}" logs as
		// "cant {0}".
		logger.error(MessageFormat.format(pattern, args), throwable);
	}
}
