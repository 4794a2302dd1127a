/*
 * Checks the error message built for an issue with three related articles in different statuses.
 * The message must list, comma-separated and without the _Article suffix, the articles whose
 * status is not PDF Creation Completed. An empty issue id must fail with a fixed message.
 */
package com.brarenor.ajwf.util;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

class GetBreezeErrorMsg600Test {

	@Test
	void listsTheArticlesNotYetCompleted() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Journals'");
		String issueId = dql("create ajwf_issue_folder object set object_name = 'ABC_12_3', set zss_issue_number = '3', link '/Journals'");
		String[][] articles = { { "ABC_2024_1_Article", "PDF Creation Completed" }, { "ABC_2024_2_Article", "Breeze Error" },
				{ "ABC_2024_3_Article", "Issue Building" } };
		for (String[] article : articles) {
			String articleId = dql("create ajwf_article_folder object set object_name = '" + article[0] + "', set article_status = '"
					+ article[1] + "', link '/Journals'");
			dql("create ajwf_issue_articles_rel object set parent_id = '" + issueId + "', set child_id = '" + articleId + "'");
		}
		GetBreezeErrorMsg600 module = TestRepository.module(GetBreezeErrorMsg600.class);

		// ABC_2024_1 is completed and left out; ABC_2024_2 and ABC_2024_3 have other statuses and
		// are listed in name order.
		assertEquals("ABC_2024_2, ABC_2024_3", module.getErrorMsgFor600(issueId));
		// The wrong input of jobs.md.
		Exception e = assertThrows(Exception.class, () -> module.getErrorMsgFor600(""));
		assertEquals("Issue Id is Empty or Null", e.getMessage());
	}
}
