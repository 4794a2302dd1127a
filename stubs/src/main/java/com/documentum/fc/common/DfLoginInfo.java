/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

/**
 * Plain holder of a user name and password (sign-in is not checked).
 */
public class DfLoginInfo implements IDfLoginInfo {

	private String user;

	private String password;

	@Override
	public void setUser(String user) throws DfException {
		this.user = user;
	}

	@Override
	public void setPassword(String password) throws DfException {
		this.password = password;
	}

	@Override
	public String getUser() throws DfException {
		return user;
	}
}
