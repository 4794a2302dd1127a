/* Stand-in for the repository client library (not the vendor's code): hands out sessions on the repository. */
package com.documentum.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
	private final List<Session> handedOut = Collections.synchronizedList(new ArrayList<>());
	private final List<IDfSession> held = Collections.synchronizedList(new ArrayList<>());

	public SessionManager(Repository repository) {
		this.repository = repository;
	}

	String docbase() {
		return docbase;
	}

	@Override
	public IDfSession getSession(String docbaseName) throws DfException {
		if (docbaseName != null) {
			// Each later call renames the docbase for every session of this manager, unlike DFC,
			// where each session keeps its own.
			docbase = docbaseName;
		}
		Session session = new Session(repository, user, this);
		handedOut.add(session);
		held.add(session);
		return session;
	}

	@Override
	public void release(IDfSession session) {
		held.remove(session);
	}

	/** How many sessions this manager handed out that are not released yet. */
	public int heldSessions() {
		return held.size();
	}

	/** How many collections that queries on this manager's sessions returned are not closed yet. */
	public int openCollections() {
		synchronized (handedOut) {
			return handedOut.stream().mapToInt(Session::openCollections).sum();
		}
	}

	@Override
	public void setIdentity(String docbaseName, IDfLoginInfo loginInfo) throws DfException {
		docbase = docbaseName;
		user = loginInfo.getUser();
	}
}
