/*
 * Entry points for article and issue searches: each method builds a fresh action and passes it,
 * with the caller's input, to the inherited execute, returning its result lists.
 */
package com.brarenor.ajwf.modules.search;

import com.documentum.fc.client.IDfSession;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

public class SearchServices extends ActionBasedModule {
	
	IDfSession idfSession = null;
	
	private static Logger LOGGER = new Logger(SearchServices.class);
	
	public ArticleSearchResultLists articleSearch(ArticleSearchInput inputs) throws Exception {
		return this.execute(new SearchArticles(), inputs);
	}
	
	public ArticleSearchResultLists issueSearch(IssueSearchInput inputs) throws Exception {
		return this.execute(new SearchIssue(), inputs);
	}


}
