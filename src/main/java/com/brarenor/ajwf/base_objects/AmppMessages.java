/*
 * Holds six message strings, one for each kind of problem, which callers fill through the setters
 * and read back through the getters. Every field starts as an empty string rather than null, so a
 * getter returns "" for any message never set, unless a setter has stored null. toString prints
 * all six.
 */
package com.brarenor.ajwf.base_objects;

public class AmppMessages {
	/**
	 * These fields are package-private, so code in this package can read or write them directly
	 * without using the accessors.
	 */
	String strCorruptPackage = "";
	String strCorruptManuscript = "";
	String strJobsheetIssue = "";
	String strStylingError = "";
	String strArticleXmlIssue = "";
	String strContentCheckerServiceError = "";

	public String getStrContentCheckerServiceError() {
		return strContentCheckerServiceError;
	}

	public void setStrContentCheckerServiceError(
			String strContentCheckerServiceError) {
		this.strContentCheckerServiceError = strContentCheckerServiceError;
	}

	public String getStrCorruptPackage() {
		return strCorruptPackage;
	}

	public void setStrCorruptPackage(String strCorruptPackage) {
		this.strCorruptPackage = strCorruptPackage;
	}

	public String getStrCorruptManuscript() {
		return strCorruptManuscript;
	}

	public void setStrCorruptManuscript(String strCorruptManuscript) {
		this.strCorruptManuscript = strCorruptManuscript;
	}

	public String getStrJobsheetIssue() {
		return strJobsheetIssue;
	}

	public void setStrJobsheetIssue(String strJobsheetIssue) {
		this.strJobsheetIssue = strJobsheetIssue;
	}

	public String getStrStylingError() {
		return strStylingError;
	}

	public void setStrStylingError(String strStylingError) {
		this.strStylingError = strStylingError;
	}

	public String getStrArticleXmlIssue() {
		return strArticleXmlIssue;
	}

	public void setStrArticleXmlIssue(String strArticleXmlIssue) {
		this.strArticleXmlIssue = strArticleXmlIssue;
	}

	/**
	 * Prints each field by name in declaration order. A message still at its empty default shows
	 * as nothing after the equals sign.
	 */
	@Override
	public String toString() {
		return "AmppMessages [strCorruptPackage=" + strCorruptPackage
				+ ", strCorruptManuscript=" + strCorruptManuscript
				+ ", strJobsheetIssue=" + strJobsheetIssue
				+ ", strStylingError=" + strStylingError
				+ ", strArticleXmlIssue=" + strArticleXmlIssue
				+ ", strContentCheckerServiceError="
				+ strContentCheckerServiceError + "]";
	}


}
