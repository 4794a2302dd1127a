/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.com;

import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfLoginInfo;
import com.documentum.operations.IDfCopyOperation;
import com.documentum.operations.IDfExportOperation;
import com.documentum.operations.IDfFile;
import com.documentum.operations.IDfFormatRecognizer;
import com.documentum.operations.IDfImportOperation;

/**
 * Entry point to the client library: clients, login info, local files and operations.
 */
public interface IDfClientX {

	IDfClient getLocalClient() throws DfException;

	IDfLoginInfo getLoginInfo() throws DfException;

	/**
	 * @param extension the file's extension, or null to take it from the file name
	 */
	IDfFormatRecognizer getFormatRecognizer(IDfSession session, String fileName, String extension)
			throws DfException;

	IDfFile getFile(String filePath) throws DfException;

	IDfImportOperation getImportOperation() throws DfException;

	IDfExportOperation getExportOperation() throws DfException;

	IDfCopyOperation getCopyOperation() throws DfException;
}
