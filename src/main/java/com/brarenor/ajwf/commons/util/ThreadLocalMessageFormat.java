package com.brarenor.ajwf.commons.util;

import java.text.MessageFormat;

/**
 * A MessageFormat pattern that can be shared between threads: each thread formats with its own
 * MessageFormat. Quoting follows MessageFormat ({@code ''} gives {@code '}).
 */
public class ThreadLocalMessageFormat {

	private final ThreadLocal<MessageFormat> format;

	public ThreadLocalMessageFormat(final String pattern) {
		// MessageFormat is not thread-safe, so each thread builds its own on first use. An invalid
		// pattern therefore throws at the first format, not here.
		this.format = ThreadLocal.withInitial(() -> new MessageFormat(pattern));
	}

	public String format(Object[] args) {
		return format.get().format(args);
	}
}
