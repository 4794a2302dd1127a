/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.operations;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;

/**
 * Imports local files as new repository objects in one folder.
 */
public interface IDfImportOperation {

	IDfImportNode add(String filePath) throws DfException;

	void setSession(IDfSession session) throws DfException;

	void setDestinationFolderId(IDfId folderId) throws DfException;

	/**
	 * @return true when every file was imported
	 */
	boolean execute() throws DfException;

	IDfList getNewObjects() throws DfException;

	/**
	 * @return the {@link IDfOperationError}s of the last execute
	 */
	IDfList getErrors() throws DfException;
}
