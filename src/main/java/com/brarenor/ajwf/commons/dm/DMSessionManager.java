package com.brarenor.ajwf.commons.dm;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfLoginInfo;

/**
 * Logs in to a repository outside the host's session manager. The caller owns the session: it is
 * returned to this manager's session manager, {@code getDfcSession().getSessionManager()}.
 */
public class DMSessionManager {

	/**
	 * @param passwordOrTicket a password, or a login ticket issued for the user
	 */
	public DMSession login(String docbase, String user, String passwordOrTicket) throws DfException {
		IDfClientX clientx = new DfClientX();
		// Each login gets its own session manager, so identities of separate logins do not mix and
		// the host's manager is not touched.
		IDfSessionManager manager = clientx.getLocalClient().newSessionManager();
		IDfLoginInfo info = clientx.getLoginInfo();
		info.setUser(user);
		info.setPassword(passwordOrTicket);
		manager.setIdentity(docbase, info);
		// The session is not released here; it stays with the new manager.
		return new DMSession(manager.getSession(docbase));
	}
}
