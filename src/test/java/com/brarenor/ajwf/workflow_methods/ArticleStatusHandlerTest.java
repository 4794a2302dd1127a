/*
 * Drives ArticleStatusHandler through article and issue workflows and checks the rows it writes:
 * ajwf_article_status rows per task, ajwf_user_action_audit entries and ajwf_article_history
 * entries. Each test starts a fresh repository, creates an article or issue folder, calls a create
 * method to seed the status rows, then sends updateArticleStatus calls in workflow order. A
 * rejection names the tasks to send back in the sixth argument, and IssueBuilding calls carry the
 * issue name in the seventh. The status and audits helpers read the results back.
 */
package com.brarenor.ajwf.workflow_methods;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.client.IDfSession;

class ArticleStatusHandlerTest {

	/**
	 * Object name given to the article folder and passed as the article name to every handler
	 * call.
	 */
	private static final String ARTICLE = "ABC_2024_7_Article";

	/**
	 * Returns one zss_progress value; the where clause is appended as is, so callers quote their
	 * own literals.
	 */
	private static String status(String where) throws Exception {
		return dql("select zss_progress from ajwf_article_status where " + where);
	}

	/**
	 * Reads one attribute from every audit row, ordered by r_object_id; the list assertions rely
	 * on this order matching the order of the calls.
	 */
	private static java.util.List<String> audits(String attr) throws Exception {
		return column("select " + attr + " from ajwf_user_action_audit order by r_object_id");
	}

	@Test
	void tracksTheStatesOfPrepareContent() throws Exception {
		IDfSession session = TestRepository.start();
		String folderId = dql("create ajwf_article_folder object set object_name = '" + ARTICLE + "', set article_stage = 'PrepareContent', "
				+ "set journal_id = 'ABC', set article_registration_year = '2024', set article_id = '7', set article_execution_count = 1, "
				+ "link '/ACDC Support Objects/Temp'");
		ArticleStatusHandler handler = TestRepository.module(ArticleStatusHandler.class);
		// Seeds the status rows for the PrepareContent stage; seven of them start as Not
		// Initiated.
		handler.createArticleStatusObject(ARTICLE, "PrepareContent", folderId, session);
		assertEquals(7, column("select r_object_id from ajwf_article_status where zss_progress = 'Not Initiated'").size());

		// Walks Copy Editing through Ready, In Progress and Completed, then readies Copy Editing
		// QC and rejects it back to copy_editing.
		handler.updateArticleStatus(ARTICLE, "Copy Editing", "Fresh", "Ready", "PrepareContent", "", "");
		handler.updateArticleStatus(ARTICLE, "Copy Editing", "Fresh", "In Progress", "PrepareContent", "", "");
		handler.updateArticleStatus(ARTICLE, "Copy Editing", "Fresh", "Completed", "PrepareContent", "", "");
		handler.updateArticleStatus(ARTICLE, "Copy Editing QC", "Fresh", "Ready", "PrepareContent", "", "");
		handler.updateArticleStatus(ARTICLE, "Copy Editing QC", "Rejected", "Ready", "PrepareContent", "copy_editing", "");

		// The rejection opens a separate Copy Editing row with lifecycle Rejected and progress
		// Ready, while the Copy Editing QC row read next shows Not Initiated.
		assertEquals("Ready", status("zss_article_state = 'Copy Editing' and zss_lifecycle_state = 'Rejected'"));
		assertEquals("Not Initiated", status("zss_article_state = 'Copy Editing QC'"));
		// The one rejection of Copy Editing QC at PrepareContent is counted once.
		assertEquals(1, handler.getArticleRejectionCount(session, ARTICLE, "Copy Editing QC", "PrepareContent", "Rejected", ""));
		// Five calls give only three audits: Completed (Finished), the rejection (Rejected) and
		// the reopened Copy Editing task (empty action); the Ready and In Progress calls write
		// none, and all three point at the article folder.
		assertEquals(Arrays.asList("Copy Editing", "Copy Editing QC", "Copy Editing"), audits("zss_task_name"));
		assertEquals(Arrays.asList("Finished", "Rejected", ""), audits("zss_submit_action"));
		assertEquals(Arrays.asList("", "copy_editing", ""), audits("zss_send_to"));
		assertEquals(Arrays.asList(folderId, folderId, folderId), audits("zss_obj_id"));
		// One history entry a call; all but the last are completed, with a duration.
		String history = "ajwf_article_history where article_id = '" + ARTICLE + "' order by r_object_id";
		// One history entry per call, its article_status being the progress, a space and the task;
		// the rejection's entry reads Ready Copy Editing QC, from the fifth call's arguments.
		assertEquals(Arrays.asList("Ready Copy Editing", "In Progress Copy Editing", "Completed Copy Editing", "Ready Copy Editing QC",
				"Ready Copy Editing QC"), column("select article_status from " + history));
		// Exactly one entry still has no completed_on.
		assertEquals(1, column("select r_object_id from ajwf_article_history where completed_on is nulldate").size());
		// The total_duration read here is 0.00, with two decimals.
		assertEquals("0.00", dql("select total_duration from " + history));

		// The wrong input of jobs.md.
		assertThrows(IllegalArgumentException.class, () -> handler.updateArticleStatus("x", "", "", "", "", "", ""));
	}

	@Test
	void proofQualityCheckRejectedToTaggingAndGraphicsReopensBoth() throws Exception {
		IDfSession session = TestRepository.start();
		String folderId = dql("create ajwf_article_folder object set object_name = '" + ARTICLE + "', set journal_id = 'ABC', "
				+ "set article_registration_year = '2024', set article_id = '7', set article_execution_count = 1, link '/ACDC Support Objects/Temp'");
		ArticleStatusHandler handler = TestRepository.module(ArticleStatusHandler.class);
		// This folder has no article_stage set, so the stage reaches the handler only through the
		// PerformProof argument.
		handler.createArticleStatusObject(ARTICLE, "PerformProof", folderId, session);

		handler.updateArticleStatus(ARTICLE, "Quality Check", "Fresh", "Ready", "PerformProof", "", "");
		// tagging_graphics sends the rejection to two tasks, Tagging and Graphics; each gets its
		// own Rejected row at Ready and its own audit after the Quality Check one.
		handler.updateArticleStatus(ARTICLE, "Quality Check", "Rejected", "Ready", "PerformProof", "tagging_graphics", "");

		assertEquals("Ready", status("zss_article_state = 'Tagging' and zss_lifecycle_state = 'Rejected'"));
		assertEquals("Ready", status("zss_article_state = 'Graphics' and zss_lifecycle_state = 'Rejected'"));
		assertEquals(Arrays.asList("Quality Check", "Tagging", "Graphics"), audits("zss_task_name"));
	}

	@Test
	void issueBuildingRejectionReopensAPage() throws Exception {
		IDfSession session = TestRepository.start();
		dql("create ajwf_issue_folder object set object_name = 'ABC_12_3_Issue', set zss_journal_id = 'ABC', set zss_volume_number = '12', "
				+ "set zss_issue_number = '3', link '/ACDC Support Objects/Temp'");
		ArticleStatusHandler handler = TestRepository.module(ArticleStatusHandler.class);
		// Status rows are created from the issue folder name; the PDF Generation row gets
		// lifecycle NA.
		handler.createIssueBuildingArticleStatusObject("ABC_12_3_Issue", session);
		assertEquals("NA", dql("select zss_lifecycle_state from ajwf_article_status where zss_article_state = 'PDF Generation'"));

		// The article name is empty; the issue name in the last argument is what ties these calls
		// to the rows created above.
		handler.updateArticleStatus("", "Quality Check", "Fresh", "Ready", "IssueBuilding", "", "ABC_12_3_Issue");
		// a_page reopens the A-Page task, and the count below finds one rejection under the issue
		// name.
		handler.updateArticleStatus("", "Quality Check", "Rejected", "Ready", "IssueBuilding", "a_page", "ABC_12_3_Issue");

		assertEquals("Ready", status("zss_article_state = 'A-Page' and zss_lifecycle_state = 'Rejected'"));
		assertEquals(1, handler.getArticleRejectionCount(session, "", "Quality Check", "IssueBuilding", "Rejected", "ABC_12_3_Issue"));
		assertEquals(Arrays.asList("Quality Check", "A-Page"), audits("zss_task_name"));
		// The Fresh Ready call writes no audit; only the rejection and the reopened A-Page do,
		// both carrying the issue name in zss_object_name.
		assertEquals(Arrays.asList("Rejected", ""), audits("zss_submit_action"));
		assertEquals(Arrays.asList("ABC_12_3_Issue", "ABC_12_3_Issue"), audits("zss_object_name"));
		// Two history entries are filed under the issue name, one per call.
		assertEquals(2, column("select r_object_id from ajwf_article_history where issue_name = 'ABC_12_3_Issue'").size());
	}
}
