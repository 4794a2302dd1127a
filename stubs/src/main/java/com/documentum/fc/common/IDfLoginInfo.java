/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

/**
 * The credentials handed to a session manager.
 */
public interface IDfLoginInfo {

	void setUser(String user) throws DfException;

	void setPassword(String password) throws DfException;

	String getUser() throws DfException;
}
