/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.operations;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfList;

/**
 * Writes the content of repository objects to local files.
 */
public interface IDfExportOperation {

	void setDestinationDirectory(String directory) throws DfException;

	IDfExportNode add(IDfPersistentObject object) throws DfException;

	/**
	 * @return true when every object was exported
	 */
	boolean execute() throws DfException;

	/**
	 * @return the {@link IDfOperationError}s of the last execute
	 */
	IDfList getErrors() throws DfException;
}
