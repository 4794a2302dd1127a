/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * A DQL statement and the way to run it.
 */
public interface IDfQuery {

	int DF_READ_QUERY = 0;

	int DF_QUERY = 1;

	int DF_CACHE_QUERY = 2;

	int DF_EXEC_QUERY = 3;

	int DF_EXECREAD_QUERY = 4;

	int DF_APPLY = 5;

	int READ_QUERY = 0;

	void setDQL(String dql) throws DfException;

	String getDQL() throws DfException;

	IDfCollection execute(IDfSession session, int queryType) throws DfException;
}
