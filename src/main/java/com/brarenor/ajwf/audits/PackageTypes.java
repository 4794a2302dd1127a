package com.brarenor.ajwf.audits;

/**
 * Kinds of package exchanged with an integration system (zss_package_type).
 */
public enum PackageTypes {

	INPUT("INPUT"),
	NOTOFICATIONPROOFRUN("NOTOFICATIONPROOFRUN");

	private final String value;

	private PackageTypes(String value) {
		this.value = value;
	}

	/**
	 * @return the value stored in the audit record
	 */
	public String getPackageName() {
		return value;
	}

	/**
	 * @return the same as {@link #getPackageName()}
	 */
	@Override
	public String toString() {
		return value;
	}
}
