/*
 * Runs UpdateArticlesIssue through the inherited execute for one issue id; that action sets each
 * article of the issue to the state PDF Creation Completed and saves it.
 */
package com.brarenor.ajwf.modules.updateArticlesForIssue;

import com.documentum.fc.client.DfAuthenticationException;
import com.documentum.fc.client.DfIdentityException;
import com.documentum.fc.client.DfPrincipalException;
import com.documentum.fc.client.DfServiceException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

public class ArticleUpdate extends ActionBasedModule {
	
	public void updateArticlesIssue(IDfId issueId) throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException, Exception {
		
			this.execute(new UpdateArticlesIssue(), issueId);
	}
}
