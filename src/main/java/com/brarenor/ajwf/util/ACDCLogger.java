package com.brarenor.ajwf.util;

import com.documentum.fc.common.DfLogger;

/**
 * Logs through DfLogger with the owner given at construction as the source (this logger itself when
 * none is given).
 */
public class ACDCLogger {

	private final Object owner;

	public ACDCLogger() {
		// With no owner given, messages carry this logger as their source, not the object that
		// called it.
		this.owner = this;
	}

	public ACDCLogger(Object owner) {
		this.owner = owner;
	}

	public void debug(String message) {
		// Passes no arguments and no throwable, so the message is logged exactly as given.
		DfLogger.debug(owner, message, null, null);
	}

	public void info(String message) {
		DfLogger.info(owner, message, null, null);
	}

	public void warn(String message) {
		DfLogger.warn(owner, message, null, null);
	}

	public void error(String message) {
		DfLogger.error(owner, message, null, null);
	}
}
