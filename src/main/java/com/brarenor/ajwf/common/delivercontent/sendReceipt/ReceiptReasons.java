package com.brarenor.ajwf.common.delivercontent.sendReceipt;

/**
 * Why a receipt is sent; the name is written into the receipt.
 */
public enum ReceiptReasons {

	/**
	 * The constant's name is written into the receipt's Reason attribute and into its file name.
	 */
	NOTIFICATIONPROOFRUN
}
