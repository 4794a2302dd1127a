package com.brarenor.ajwf.audits;

/**
 * The integration systems packages are sent to (zss_system_name).
 */
public enum Systems {

	AMPP("AMPP"),
	BREEZE("BREEZE"),
	ELF("ELF"),
	JWF("JWF");

	private final String value;

	private Systems(String value) {
		this.value = value;
	}

	/**
	 * @return the value stored in the audit record
	 */
	public String getSystemName() {
		return value;
	}

	/**
	 * @return the same as {@link #getSystemName()}
	 */
	@Override
	public String toString() {
		return value;
	}
}
