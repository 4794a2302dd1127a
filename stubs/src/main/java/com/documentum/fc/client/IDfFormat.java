/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * A content format.
 */
public interface IDfFormat {

	String getDOSExtension() throws DfException;
}
