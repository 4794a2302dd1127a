/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

/**
 * An object id; {@code toString()} is the id string and ids are equal by value.
 */
public interface IDfId {

	String getId() throws DfException;

	boolean isNull() throws DfException;

	boolean isObjectId() throws DfException;
}
