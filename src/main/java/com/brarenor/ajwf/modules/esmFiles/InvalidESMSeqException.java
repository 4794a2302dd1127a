package com.brarenor.ajwf.modules.esmFiles;

/**
 * An uploaded ESM file carries a sequence number that cannot be given to it.
 */
public class InvalidESMSeqException extends RuntimeException {

	/**
	 * Unchecked, so it passes through methods that have no throws clause.
	 */
	private static final long serialVersionUID = 1L;

	public InvalidESMSeqException(String message) {
		super(message);
	}
}
