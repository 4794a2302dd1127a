/*
 * Holds the result of a zip import: validation and import status strings, the error messages, the
 * imported file map and objects, and a file count. ImportAdvertisementZipFile fills it from a
 * ZipImportResultHandler.
 */
package com.brarenor.ajwf.advertisement;

import com.documentum.fc.common.IDfList;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Bean to hold the import result.
 * 
 * 
 */
public class ZipImportResultHandlerModules {

	private String importStatus;
	private String zipValidationStatus;
	private List<String> errorList;
	/**
	 * Map from each File to a String value, exactly as the handler supplied it.
	 */
	private Map<File, String> importFileList;
	private IDfList importedObjects;
	/**
	 * Stays 0 unless setImportFileCount is called.
	 */
	private int importFileCount = 0;

	public String getImportStatus() {
		return importStatus;
	}

	public void setImportStatus(String importStatus) {
		this.importStatus = importStatus;
	}

	public List<String> getErrorList() {
		return errorList;
	}

	/**
	 * Stores the given list itself, so later changes to that list show through this bean.
	 */
	public void setErrorList(List<String> errorList) {
		this.errorList = errorList;
	}

	public String getZipValidationStatus() {
		return zipValidationStatus;
	}

	public void setZipValidationStatus(String zipValidationStatus) {
		this.zipValidationStatus = zipValidationStatus;
	}

	public Map<File, String> getImportFileList() {
		return importFileList;
	}

	public void setImportFileList(Map<File, String> importFileList) {
		this.importFileList = importFileList;
	}

	public IDfList getImportedObjects() {
		return importedObjects;
	}

	public void setImportedObjects(IDfList importedObjects) {
		this.importedObjects = importedObjects;
	}

	public int getImportFileCount() {
		return importFileCount;
	}

	public void setImportFileCount(int fileCount) {
		importFileCount = fileCount;
	}
}
