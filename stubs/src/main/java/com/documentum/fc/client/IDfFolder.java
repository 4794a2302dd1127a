/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * A folder (or cabinet).
 */
public interface IDfFolder extends IDfSysObject {

	String getFolderPath(int index) throws DfException;

	int getFolderPathCount() throws DfException;
}
