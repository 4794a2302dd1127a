package com.brarenor.ajwf.audits;

/**
 * The integration systems packages are sent to (zss_system_name).
 */
public enum Systems {

	/**
	 * The constant names are the stored values; renaming one stops matches on existing audits.
	 */
	AMPP, BREEZE, ELF, JWF;

	/**
	 * @return the value stored in the audit record, the constant's name
	 */
	public String getSystemName() {
		return name();
	}
}
