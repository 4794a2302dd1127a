package com.brarenor.ajwf.modules.esmFiles;

import java.util.List;

/**
 * Result of a bulk ESM upload: the names of the ESM objects made or updated, or the error met.
 */
public class BulkEsmPojo {

	/**
	 * Both fields start as null, so a caller checks each one before using it.
	 */
	private List<String> esmFiles;
	private String errormessage;

	public List<String> getEsmFiles() {
		return esmFiles;
	}

	public void setEsmFiles(List<String> esmFiles) {
		this.esmFiles = esmFiles;
	}

	public String getErrormessage() {
		return errormessage;
	}

	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}
}
