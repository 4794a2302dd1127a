/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.operations;

import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;

/**
 * Copies documents into a folder.
 */
public interface IDfCopyOperation {

	/**
	 * @return the node of the document in the operation
	 */
	Object add(IDfDocument document) throws DfException;

	void setCopyPreference(int copyPreference) throws DfException;

	void setDestinationFolderId(IDfId folderId) throws DfException;

	/**
	 * @return true when every document was copied
	 */
	boolean execute() throws DfException;

	/**
	 * @return the {@link IDfOperationError}s of the last execute
	 */
	IDfList getErrors() throws DfException;
}
