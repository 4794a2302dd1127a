/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * A module the host loads for one repository: the host hands it a session manager and the repository name
 * with {@link #init}, and the module takes sessions from that manager.
 */
public class DfSingleDocbaseModule {

	private IDfSessionManager sessionManager;

	private String docbaseName;

	public DfSingleDocbaseModule() {
	}

	public void init(IDfSessionManager sessionManager, String docbaseName) {
		this.sessionManager = sessionManager;
		this.docbaseName = docbaseName;
	}

	/**
	 * @return a session with the module's repository from the session manager
	 */
	protected IDfSession getSession()
			throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException {
		if (sessionManager == null) {
			throw new DfServiceException("The module has no session manager.");
		}
		try {
			return sessionManager.getSession(docbaseName);
		} catch (DfIdentityException | DfAuthenticationException | DfPrincipalException | DfServiceException e) {
			throw e;
		} catch (DfException e) {
			DfServiceException wrapped = new DfServiceException(e.getMessage());
			wrapped.initCause(e);
			throw wrapped;
		}
	}

	protected void releaseSession(IDfSession session) {
		if (sessionManager != null && session != null) {
			sessionManager.release(session);
		}
	}

	public IDfSessionManager getSessionManager() {
		return sessionManager;
	}

	public String getDocbaseName() {
		return docbaseName;
	}
}
