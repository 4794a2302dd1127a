/*
 * Exposes two eproofing entry points on a module. Content delivery runs as a
 * DeliverContentForEproofing action through the inherited execute. The proof receipt notification
 * instead calls SendNotificationForEproof directly with the module's session.
 */
package com.brarenor.ajwf.modules.eproofing;

import com.documentum.fc.client.DfAuthenticationException;
import com.documentum.fc.client.DfIdentityException;
import com.documentum.fc.client.DfPrincipalException;
import com.documentum.fc.client.DfServiceException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

public class EproofingModule extends ActionBasedModule {

	public void deliverContentForEproofing(IDfId articleId) throws DfIdentityException, DfAuthenticationException, DfPrincipalException, DfServiceException, Exception {
		execute(new DeliverContentForEproofing(), articleId);

	}
	
	public void sendNotificationProofReceipt(IDfId articleId) throws Exception{
		SendNotificationForEproof.sendNotification(articleId, getSession());
	}

}
