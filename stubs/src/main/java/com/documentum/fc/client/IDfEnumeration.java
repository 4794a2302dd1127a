/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * The objects a query found.
 */
public interface IDfEnumeration {

	boolean hasMoreElements() throws DfException;

	Object nextElement() throws DfException;
}
