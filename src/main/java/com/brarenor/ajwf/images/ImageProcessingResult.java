package com.brarenor.ajwf.images;

/**
 * The outcome of an image zip import: "Success" or "Failed" and the message shown to the user.
 */
public class ImageProcessingResult {

	/**
	 * Empty until the import sets "Success" or "Failed", so a result that was never set reads as
	 * neither.
	 */
	private String processingStatus = "";

	/**
	 * Starts as "": callers compare it with "".
	 */
	private String strErrorMessage = "";

	public String getProcessingStatus() {
		return processingStatus;
	}

	public void setProcessingStatus(String processingStatus) {
		this.processingStatus = processingStatus;
	}

	public String getStrErrorMessage() {
		return strErrorMessage;
	}

	public void setStrErrorMessage(String strErrorMessage) {
		this.strErrorMessage = strErrorMessage;
	}
}
