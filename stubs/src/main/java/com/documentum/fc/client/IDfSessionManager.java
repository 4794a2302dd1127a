/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfLoginInfo;

/**
 * Hands out sessions with repositories and takes them back.
 */
public interface IDfSessionManager {

	IDfSession getSession(String docbaseName) throws DfException;

	void release(IDfSession session);

	void setIdentity(String docbaseName, IDfLoginInfo loginInfo) throws DfException;
}
