package com.brarenor.ajwf.audits;

/**
 * Kinds of package exchanged with an integration system (zss_package_type).
 */
public enum PackageTypes {

	/**
	 * The constant names are the stored values, spelling included; renaming one changes what is
	 * written and matched.
	 */
	INPUT, NOTOFICATIONPROOFRUN;

	/**
	 * @return the value stored in the audit record, the constant's name
	 */
	public String getPackageName() {
		return name();
	}
}
