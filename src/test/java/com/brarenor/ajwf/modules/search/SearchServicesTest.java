/*
 * Checks article and issue search over seeded folders that carry audited tasks. seed creates two
 * articles and one issue, gives each an open user task and an integration-system task, and returns
 * the search module. The first test checks filtering by part of the name and by the day the stage
 * was received, and how the tasks of one result are joined into columns separated by a double HTML
 * line break. The second test passes null input and a name with a quote.
 */
package com.brarenor.ajwf.modules.search;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.modules.actionaudit.ActionAuditModule;

class SearchServicesTest {

	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, used to move the received date
	 * one day back or ahead.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Two articles and an issue with open tasks, audited as J2 does. */
	private static SearchServices seed() throws Exception {
		TestRepository.start();
		ActionAuditModule audits = TestRepository.module(ActionAuditModule.class);
		for (String name : new String[] { "ABC_2024_7_Article", "XYZ_2024_8_Article" }) {
			String id = dql("create ajwf_article_folder object set object_name = '" + name + "', set article_stage = 'PrepareContent', "
					+ "link '/ACDC Support Objects/Temp'");
			dql("create ajwf_stage_folder object set object_name = 'Prepare Content', set stage_name = 'PrepareContent', "
					+ "set revision_counter = 1, link '/ACDC Support Objects/Temp/" + name + "'");
			// Each article gets one user task and one integration task, so each article result
			// carries two task entries.
			audits.createUserActionAudit(id, "Copy Editing", "", "copy_editors", "PrepareContent");
			audits.createIntSystemActionAudit(id, "PDF Generation", "PDF", "", "BREEZE", "INPUT", true);
		}
		String issueId = dql("create ajwf_issue_folder object set object_name = 'ABC_12_3_Issue', link '/ACDC Support Objects/Temp'");
		audits.createUserActionAudit(issueId, "A-Page", "", "issue_team", "IssueBuilding");
		audits.createIntSystemActionAudit(issueId, "PDF Generation", "PDF", "", "BREEZE", "INPUT", true);
		audits.updateUserActionAudit(issueId, "A-Page", "IssueBuilding");
		return TestRepository.module(SearchServices.class);
	}

	@Test
	void findsArticlesAndIssuesWithOpenTasksByNameAndDate() throws Exception {
		SearchServices search = seed();

		ArticleSearchInput byName = new ArticleSearchInput();
		// Only the first article matches; the other one's name begins with XYZ.
		byName.setArticleName("ABC_2024");
		// The stages were received during seed, so today's date matches them.
		byName.setStageReceivedDate(new Date());
		List<ArticleSearchOutput> articles = search.articleSearch(byName).getLstResult();
		assertEquals(1, articles.size());
		ArticleSearchOutput article = articles.get(0);
		// Name, stage and revision are joined with bars for one compare; revision 1 comes from the
		// stage folder's revision_counter.
		assertEquals("ABC_2024_7_Article|PrepareContent|1", article.getObjectName() + "|" + article.getArticleStage() + "|" + article.getRevision());
		// The two tasks of one result are joined by a double line break, integration task first,
		// then user task. The next three columns keep that order, with NA where the column does
		// not apply to that kind of task.
		assertEquals("BREEZE<br><br>Copy Editing", article.getTaskNames());
		assertEquals("PDF Generation[INPUT]<br><br>NA", article.getAdditinalInfo());
		assertEquals("NA<br><br>Dormant", article.getPerformers());
		assertEquals("In Progress<br><br>Ready", article.getTaskProgress());
		// An empty input applies no filter and counts both articles.
		assertEquals(2, search.articleSearch(new ArticleSearchInput()).getTotalResultCount());
		// With the date moved one day back the article no longer matches.
		byName.setStageReceivedDate(new Date(System.currentTimeMillis() - DAY));
		assertTrue(search.articleSearch(byName).getLstResult().isEmpty());

		IssueSearchInput issueInput = new IssueSearchInput();
		issueInput.setIssueName("ABC_12");
		issueInput.setStageReceivedDate(new Date());
		List<IssueSearchOutput> issues = search.issueSearch(issueInput).getLstResultIssue();
		assertEquals(1, issues.size());
		assertEquals("ABC_12_3_Issue", issues.get(0).getObjectName());
		// Splitting on the separator gives back the two task entries, user and integration.
		assertEquals(2, issues.get(0).getTaskNames().split("<br><br>").length);
		// The issue's performers column includes the user of the test session.
		assertTrue(issues.get(0).getPerformers().contains(TestRepository.session().getLoginUserName()));
		// With the date moved one day ahead the issue no longer matches either.
		issueInput.setStageReceivedDate(new Date(System.currentTimeMillis() + DAY));
		assertTrue(search.issueSearch(issueInput).getLstResultIssue().isEmpty());
	}

	@Test
	void wrongInputs() throws Exception {
		SearchServices search = seed();
		// A null input fails with a runtime exception instead of returning an empty result.
		assertThrows(RuntimeException.class, () -> search.articleSearch(null));
		assertThrows(RuntimeException.class, () -> search.issueSearch(null));
		ArticleSearchInput quoted = new ArticleSearchInput();
		// The quote must not break the query; no article has this name, so the list is empty.
		quoted.setArticleName("zz'none");
		assertTrue(search.articleSearch(quoted).getLstResult().isEmpty());
	}
}
