/*
 * A unit of repository work that takes a session and a typed parameter and returns a typed result.
 */
package com.brarenor.ajwf.modules.util;

import com.documentum.fc.client.IDfSession;

public interface ModuleAction<T, R> {

	R execute(IDfSession session, T param) throws Exception;

}
