/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/**
 * One object of an export operation.
 */
public interface IDfExportNode {

	void setFilePath(String filePath) throws DfException;
}
