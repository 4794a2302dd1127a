/*
 * Module action that passes the article id, the mode given at construction and the caller's
 * session straight to ArticleXMLCleanup.updateArticleXML, returning null as the Void result.
 */
package com.brarenor.ajwf.modules.articlXmlCleanup;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.common.delivercontent.cleanup.ArticleXMLCleanup;
import com.brarenor.ajwf.modules.util.ModuleAction;

public class CleanupAction implements ModuleAction<IDfId, Void> {

	private String cleanUpMode = null;

	public CleanupAction(String cleanUpMode) {
		this.cleanUpMode = cleanUpMode;
	}

	@Override
	public Void execute(IDfSession session, IDfId articleId) throws Exception {
		ArticleXMLCleanup.updateArticleXML(articleId, cleanUpMode, session);
		return null;
	}
}
