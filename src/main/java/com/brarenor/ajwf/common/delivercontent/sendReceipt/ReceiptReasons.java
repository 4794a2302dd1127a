package com.brarenor.ajwf.common.delivercontent.sendReceipt;

/**
 * Why a receipt is sent; each reason carries the text written into the receipt.
 */
public enum ReceiptReasons {

	NOTIFICATIONPROOFRUN("Proof run notification");

	private final String reasonText;

	private ReceiptReasons(String reasonText) {
		this.reasonText = reasonText;
	}

	public String getReasonText() {
		return reasonText;
	}
}
