/*
 * Loads the article for the given id through the ACDC layer and hands it to the eproofing export,
 * with the session wrapped in a DMSession.
 */
package com.brarenor.ajwf.modules.eproofing;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.common.eproofing.ExportFilesForEproofing;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.modules.util.ModuleAction;

/**
 *
 * This module is for deliver the content of an
 * article for eproofing
 *
 */
public class DeliverContentForEproofing implements ModuleAction<IDfId, Void> {

	public Void execute(IDfSession session, IDfId articleId) throws Exception {
		Article article = ACDC.get(session).getObject(articleId, Article.class);
		ExportFilesForEproofing.exportFilesForEproofing(article, new DMSession(session));
		// The result type is Void, so null is the only value this can return.
		return null;
	}

}
