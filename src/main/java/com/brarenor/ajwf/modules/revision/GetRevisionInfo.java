/*
 * Loads the article for the given id through the session and returns a RevisionInfo built from its
 * current stage folder's revision count, with the revision flag derived from that count.
 */
package com.brarenor.ajwf.modules.revision;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.modules.util.ModuleAction;

public class GetRevisionInfo implements ModuleAction<IDfId, RevisionInfo> {

	@Override
	public RevisionInfo execute(IDfSession session, IDfId articleId) throws Exception {
		Article article = ACDC.get(session).getObject(articleId, Article.class);
		RevisionInfo info = new RevisionInfo();
		info.setRevisionCounter(article.getcurrentStageFolder().getRevisionCount());
		return info;
	}

}
