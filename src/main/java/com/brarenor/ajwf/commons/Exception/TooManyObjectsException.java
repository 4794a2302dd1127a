package com.brarenor.ajwf.commons.Exception;

/**
 * Thrown when a lookup that expects at most one object finds more.
 */
public class TooManyObjectsException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; no cause can be attached.
	 */
	public TooManyObjectsException(String message) {
		super(message);
	}
}
