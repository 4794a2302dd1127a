/* Stand-in for the repository client library (not the vendor's code): hands out sessions on the repository. */
package com.documentum.standin;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfLoginInfo;

/**
 * Sessions for the identity set on it (default: the user of system property {@code standin.user}, else
 * dmadmin); sign-in is not rebuilt, so any user and password are accepted.
 */
public class SessionManager implements IDfSessionManager {

	private final Repository repository;
	private String user = System.getProperty("standin.user", "dmadmin");
	private String docbase = "standin";

	public SessionManager(Repository repository) {
		this.repository = repository;
	}

	String docbase() {
		return docbase;
	}

	@Override
	public IDfSession getSession(String docbaseName) throws DfException {
		if (docbaseName != null) {
			docbase = docbaseName;
		}
		return new Session(repository, user, this);
	}

	@Override
	public void release(IDfSession session) {
		// sessions hold no resources of their own
	}

	@Override
	public void setIdentity(String docbaseName, IDfLoginInfo loginInfo) throws DfException {
		docbase = docbaseName;
		user = loginInfo.getUser();
	}
}
