package com.brarenor.ajwf.common.xmlstructure.builder;

/**
 * A content delivery could not be built or sent; workflow error handling records it as category CD.
 */
public class ContentDeliveryFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public ContentDeliveryFailedException(String message) {
		// Only a message is kept, so error handling sees no cause.
		super(message);
	}
}
