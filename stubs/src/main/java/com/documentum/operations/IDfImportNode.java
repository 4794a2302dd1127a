/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/**
 * One file of an import operation.
 */
public interface IDfImportNode {

	void setDocbaseObjectType(String typeName) throws DfException;

	void setNewObjectName(String objectName) throws DfException;

	void setKeepLocalFile(boolean keepLocalFile) throws DfException;
}
