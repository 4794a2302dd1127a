/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * A DQL statement run on the session's repository.
 */
public class DfQuery implements IDfQuery {

	private String dql;

	public DfQuery() {
	}

	public DfQuery(String dql) {
		this.dql = dql;
	}

	@Override
	public void setDQL(String dql) throws DfException {
		this.dql = dql;
	}

	@Override
	public String getDQL() throws DfException {
		return dql;
	}

	@Override
	public IDfCollection execute(IDfSession session, int queryType) throws DfException {
		// Unlike DFC, other session classes fail.
		return ((com.documentum.standin.Session) session).execute(dql, queryType);
	}
}
