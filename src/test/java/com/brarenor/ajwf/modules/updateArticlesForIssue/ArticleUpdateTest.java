/*
 * Checks that updating an issue's articles changes the status of only the articles linked to that
 * issue. Three articles start in Issue Building, and relation objects tie the first two to the
 * issue. A first call with an unknown issue id must fail and leave all three unchanged. After the
 * real call, exactly those two must carry PDF Creation Completed.
 */
package com.brarenor.ajwf.modules.updateArticlesForIssue;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.common.DfId;

class ArticleUpdateTest {

	@Test
	void marksEveryArticleOfTheIssue() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Journals'");
		String issueId = dql("create ajwf_issue_folder object set object_name = 'ABC_12_3', set zss_issue_number = '3', link '/Journals'");
		for (String name : new String[] { "ABC_2024_1_Article", "ABC_2024_2_Article", "ABC_2024_3_Article" }) {
			String articleId = dql("create ajwf_article_folder object set object_name = '" + name + "', set article_stage = 'IssueBuilding', "
					+ "set article_status = 'Issue Building', link '/Journals'");
			// The third article gets no relation, so it must keep its old status.
			if (!name.contains("_3_")) {
				dql("create ajwf_issue_articles_rel object set parent_id = '" + issueId + "', set child_id = '" + articleId + "', set relation_name = 'ajwf_issue_articles_rel'");
			}
		}

		// The wrong input of jobs.md: an unknown issue id fails before any save.
		assertThrows(Exception.class, () -> TestRepository.module(ArticleUpdate.class).updateArticlesIssue(new DfId("0b00000000000000")));
		// All three still in Issue Building shows that the failed call saved nothing.
		assertEquals(3, column("select r_object_id from ajwf_article_folder where article_status = 'Issue Building'").size());

		TestRepository.module(ArticleUpdate.class).updateArticlesIssue(new DfId(issueId));

		// Ordering by name keeps the list compare independent of the order the query returns rows
		// in.
		assertEquals(Arrays.asList("ABC_2024_1_Article", "ABC_2024_2_Article"),
				column("select object_name from ajwf_article_folder where article_status = 'PDF Creation Completed' order by object_name"));
	}
}
