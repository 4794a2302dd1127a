/*
 * Exposes the cover-folder lookup as a module method that hands a new GetCoverFolderDetails action
 * and the issue id to the inherited execute, and returns its CoverDetails.
 */
package com.brarenor.ajwf.modules.getfolderdetails;

import com.documentum.fc.client.DfAuthenticationException;
import com.documentum.fc.client.DfIdentityException;
import com.documentum.fc.client.DfPrincipalException;
import com.documentum.fc.client.DfServiceException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

public class GetFolderDetails  extends ActionBasedModule {
	public CoverDetails getCoverFolderDetails(IDfId issueId) throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException, Exception{
		return execute(new GetCoverFolderDetails(), issueId);
	}
}
