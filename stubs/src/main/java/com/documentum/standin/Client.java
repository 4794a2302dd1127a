/* Stand-in for the repository client library (not the vendor's code): the local client. */
package com.documentum.standin;

import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfSessionManager;

/** Makes session managers on the current repository. */
public class Client implements IDfClient {

	@Override
	public IDfSessionManager newSessionManager() {
		return new SessionManager(Repository.current());
	}
}
