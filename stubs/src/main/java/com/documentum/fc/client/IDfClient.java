/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * The local client, maker of session managers.
 */
public interface IDfClient {

	IDfSessionManager newSessionManager() throws DfException;
}
