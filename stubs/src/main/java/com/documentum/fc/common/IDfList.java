/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

/**
 * A list of values handed out by operations.
 */
public interface IDfList {

	int getCount() throws DfException;

	Object get(int index) throws DfException;

	String getString(int index) throws DfException;

	void append(Object value) throws DfException;
}
