/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/**
 * A local file.
 */
public interface IDfFile {

	boolean exists() throws DfException;
}
