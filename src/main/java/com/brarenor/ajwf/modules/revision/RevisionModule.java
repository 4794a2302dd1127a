package com.brarenor.ajwf.modules.revision;

import com.documentum.fc.client.DfAuthenticationException;
import com.documentum.fc.client.DfIdentityException;
import com.documentum.fc.client.DfPrincipalException;
import com.documentum.fc.client.DfServiceException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

public class RevisionModule extends ActionBasedModule {

	public RevisionInfo getRevisionInfo(IDfId articleId) throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException, Exception {
		// The work runs inside execute from ActionBasedModule, which supplies the session passed
		// to GetRevisionInfo.
		return this.execute(new GetRevisionInfo(), articleId);
	}
	
}
