package com.brarenor.ajwf.modules.updateArticlesForIssue;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.Issue;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.util.List;

public class UpdateArticlesIssue implements ModuleAction<IDfId, Void> {

	/**
	 * this method is used to change the state of the articles related to the issue to "PDF Creation Completed"
	 */
	@Override
	public Void execute(IDfSession session, IDfId issueId) throws Exception {
		Issue issue = ACDC.get(session).getObject(issueId, Issue.class);
		List<Article> articles = issue.getArticles();
		// Every article of the issue is saved on its own; if one save fails, the articles already
		// saved keep their new state.
		for (Article article : articles) {			
			article.setState("PDF Creation Completed");
			article.save();
		}
		
		return null;				
	}
	

}
