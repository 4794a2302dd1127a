/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfTime;

/**
 * Any object kept in the repository: what getObject, getObjectByQualification and newObject return, with the
 * attribute members all object kinds share. Data types of {@link #getAttrDataType}: 0 boolean, 1 integer,
 * 2 string, 3 id, 4 time, 5 double.
 */
public interface IDfPersistentObject {

	String getString(String attrName) throws DfException;

	void setString(String attrName, String value) throws DfException;

	int getInt(String attrName) throws DfException;

	void setInt(String attrName, int value) throws DfException;

	boolean getBoolean(String attrName) throws DfException;

	void setBoolean(String attrName, boolean value) throws DfException;

	IDfTime getTime(String attrName) throws DfException;

	void setTime(String attrName, IDfTime value) throws DfException;

	double getDouble(String attrName) throws DfException;

	IDfId getId(String attrName) throws DfException;

	void setId(String attrName, IDfId value) throws DfException;

	IDfId getObjectId() throws DfException;

	boolean hasAttr(String attrName) throws DfException;

	int getAttrDataType(String attrName) throws DfException;

	int getValueCount(String attrName) throws DfException;

	/**
	 * @return the index of the value in the repeating attribute, or -1
	 */
	int findString(String attrName, String value) throws DfException;

	/**
	 * @return the index of the value in the repeating attribute, or -1
	 */
	int findId(String attrName, IDfId value) throws DfException;

	String getRepeatingString(String attrName, int index) throws DfException;

	void appendString(String attrName, String value) throws DfException;

	void removeAll(String attrName) throws DfException;

	/**
	 * @return all values of the attribute joined with the separator
	 */
	String getAllRepeatingStrings(String attrName, String separator) throws DfException;

	void save() throws DfException;

	void destroy() throws DfException;

	IDfSession getSession() throws DfException;

	String getTypeName() throws DfException;

	IDfType getType() throws DfException;
}
