/*
 * Exposes the module's protected session acquire and release as public methods, so code outside a
 * module subclass can borrow repository sessions and return them.
 */
package com.brarenor.ajwf.modules.util;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;

public class DfSingleDocbaseModuleAdaptor extends DfSingleDocbaseModule {

	public IDfSession getServiceSession() throws DfException {
		return getSession();
	}

	public void releaseServiceSession(IDfSession sess) {
		releaseSession(sess);
	}

}
