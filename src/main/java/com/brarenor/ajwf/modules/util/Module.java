/*
 * The overrides only call the superclass unchanged. Declaring them here lets classes in this
 * package, such as ModuleSession, call these otherwise protected methods on a Module instance.
 */
package com.brarenor.ajwf.modules.util;

import com.documentum.fc.client.DfAuthenticationException;
import com.documentum.fc.client.DfIdentityException;
import com.documentum.fc.client.DfPrincipalException;
import com.documentum.fc.client.DfServiceException;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;

public class Module extends DfSingleDocbaseModule {
	
	@Override
	protected IDfSession getSession() 
	throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException {
		return super.getSession();
	}
	
	@Override
	protected void releaseSession(IDfSession session) {
		super.releaseSession(session);
	}	

}
