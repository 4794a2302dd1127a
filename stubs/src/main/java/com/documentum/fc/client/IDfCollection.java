/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfAttr;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfTime;

/**
 * The rows a query returned, read one at a time with {@link #next()}.
 */
public interface IDfCollection {

	int DF_INITIAL_STATE = 0;

	int DF_READY_STATE = 1;

	int DF_CLOSED_STATE = 2;

	boolean next() throws DfException;

	String getString(String attrName) throws DfException;

	IDfId getId(String attrName) throws DfException;

	int getInt(String attrName) throws DfException;

	boolean getBoolean(String attrName) throws DfException;

	IDfTime getTime(String attrName) throws DfException;

	String getAllRepeatingStrings(String attrName, String separator) throws DfException;

	boolean hasAttr(String attrName) throws DfException;

	int getState() throws DfException;

	void close() throws DfException;

	/** The number of columns of the result. */
	int getAttrCount() throws DfException;

	/** The column at this index. */
	IDfAttr getAttr(int index) throws DfException;
}
