/*
 * Sends the proof-run notification receipt for an article and then writes an integration-system
 * action audit for it. The audit is keyed on the article id and tagged with the article's current
 * stage name.
 */
package com.brarenor.ajwf.modules.eproofing;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.audits.PackageTypes;
import com.brarenor.ajwf.audits.Systems;
import com.brarenor.ajwf.audits.TaskActions;
import com.brarenor.ajwf.audits.TaskNames;
import com.brarenor.ajwf.common.delivercontent.sendReceipt.ReceiptReasons;
import com.brarenor.ajwf.common.delivercontent.sendReceipt.SendReceiptUtil;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;

/**
 * This Module is responsible to send the proof run
 * notification receipt for an article and to record
 * an audit entry for it
 *
 */
public class SendNotificationForEproof {
	public static void sendNotification(IDfId articleId, IDfSession session) throws Exception{
		Article article = ACDC.get(session).getObject(articleId,Article.class);
		// The receipt is sent before the audit is written, so if sending throws, no audit entry is
		// created.
		new SendReceiptUtil(ReceiptReasons.NOTIFICATIONPROOFRUN, false).sendReceipt(article, new DMSession(session));
		
		ActionAudits actionAudit = new ActionAudits();
		// The audit records task SYSTEM, action S300 and system JWF, with the fourth text argument
		// passed empty and the final flag set to true.
		actionAudit.createIntSystemActionAudit(session, articleId.getId(), TaskNames.SYSTEM.toString(), TaskActions.S300.toString(),
				"", Systems.JWF.toString(), PackageTypes.NOTOFICATIONPROOFRUN.toString(), article.getStage().getStageNameAsString() , true);

	}
}
