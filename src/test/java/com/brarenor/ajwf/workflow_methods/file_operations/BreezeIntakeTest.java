/*
 * Drives the four Breeze intake entry points of FileUtilityMethods against an article seeded by
 * IntakeFixture, and for two of them against an issue as well. File packages are expected to
 * version or add work items, set the article status and close the open PDF Generation audit as
 * SUCCESS. Error-message packages are expected to be filed as breeze_messages logs, counted, and
 * to close that audit as FAILED. Each test opens the audit before the call and reads the outcome
 * back with DQL.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import static com.brarenor.ajwf.TestRepository.dql;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.ARTICLE;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.ATTACHMENTS;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.ISSUE;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.attachment;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.doc;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.openAudit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

/** J22: Breeze return packages filed into the article (stage 200/300) or the issue (600). */
class BreezeIntakeTest {

	/**
	 * openAudit seeds the completion type as a single space, so any other value read here shows
	 * the code under test closed the audit.
	 */
	private static String completion(String audit) throws Exception {
		return dql("select zss_completion_type from ajwf_int_system_audit where r_object_id = '" + audit + "'");
	}

	@Test
	void breezeFilesAreFiledIntoTheWorkFolder() throws Exception {
		TestRepository.start();
		String article = IntakeFixture.article();
		String work = ARTICLE + "/Perform Proof/Work";
		// The existing InDesign item holds v1, and the incoming attachment of the same name holds
		// v2. The check below reads the CURRENT version of this item's chronicle and expects v2,
		// which shows the item was versioned rather than added as a second object.
		String indd = doc("ajwf_workitem", "JRN_2020_123_Article.indd", work, "v1", ", set item_type = 'InDesign'");
		String audit = openAudit(article, "PDF Generation", "PDF", "BREEZE");
		// The PDF's name carries an out/ prefix, yet it is expected in Work with item type
		// PrintPDF and department tag Breeze.
		String[] ids = { attachment("JRN_2020_123_Article.indd", "v2"), attachment("out/JRN_2020_123_PrintPDF.pdf", "pdf") };

		String status = TestRepository.module(FileUtilityMethods.class).processFilesFromBreeze(ARTICLE, ids, "PerformProof");

		assertEquals("PDF Creation Completed", status);
		assertEquals("v2", IntakeFixture.content(dql("select r_object_id from ajwf_workitem where i_chronicle_id = '" + indd
				+ "' and any r_version_label = 'CURRENT'")));
		assertEquals("Breeze", dql("select department_tag from ajwf_workitem where FOLDER('" + work + "') and item_type = 'PrintPDF'"));
		assertEquals(status, dql("select article_status from ajwf_article_folder where r_object_id = '" + article + "'"));
		assertEquals("SUCCESS", completion(audit));
	}

	@Test
	void breezeErrorMessageGoesToTheLogsAndFailsTheAudit() throws Exception {
		TestRepository.start();
		String article = IntakeFixture.article();
		String audit = openAudit(article, "PDF Generation", "PDF", "BREEZE");
		String error = doc("ajwf_log_object", "JRN_2020_123_error.xml", ATTACHMENTS, "<error/>", "");

		// Returns the number of messages filed, so one error document gives 1. The log is expected
		// under Prepare Content/Work/Logs, the log folder IntakeFixture seeds in that stage's
		// Work.
		int count = TestRepository.module(FileUtilityMethods.class).processMessagesFromBreeze(ARTICLE, new String[] { error }, "PrepareContent");

		assertEquals(1, count);
		assertEquals("breeze_messages", dql("select log_category from ajwf_log_object where FOLDER('" + ARTICLE
				+ "/Prepare Content/Work/Logs')"));
		assertEquals("FAILED", completion(audit));
	}

	@Test
	void unknownFolderFailsBeforeAnyWrite() throws Exception {
		TestRepository.start();
		IntakeFixture.article();
		String pdf = attachment("JRN_2020_123_PrintPDF.pdf", "pdf");

		// An article path that does not exist makes the call throw NullPointerException. The next
		// assert then finds the PDF still in Temp, showing nothing was moved before the failure.
		assertThrows(NullPointerException.class, () -> TestRepository.module(FileUtilityMethods.class)
				.processFilesFromBreeze("/Journals/JRN/nosuch", new String[] { pdf }, "PerformProof"));
		assertEquals(ATTACHMENTS, dql("select r_folder_path from dm_folder where r_object_id in (select i_folder_id from "
				+ "ajwf_workitem where r_object_id = '" + pdf + "')"));
	}

	@Test
	void issueBuildingFilesCompleteTheArticleAndTheIssue() throws Exception {
		TestRepository.start();
		String article = IntakeFixture.article();
		String issue = IntakeFixture.issue(article);
		String audit = openAudit(article, "PDF Generation", "PDF", "BREEZE");

		// Here the first argument is the article's id rather than a path. The last is the name of
		// the article's folder under the issue's Articles, where the PrintPDF is expected.
		String status = TestRepository.module(FileUtilityMethods.class).processFilesFromBreezeIssueBuilding(article,
				new String[] { attachment("JRN_2020_123_PrintPDF.pdf", "pdf") }, "JRN_2020_123");

		assertEquals("PDF Creation Completed", status);
		assertEquals("PrintPDF", dql("select item_type from ajwf_workitem where FOLDER('" + ISSUE + "/Articles/JRN_2020_123')"));
		assertEquals(status, dql("select article_status from ajwf_article_folder where r_object_id = '" + article + "'"));
		// The issue was seeded as QC Completed Issue Building, and completing the article's PDF is
		// expected to move it on to this status.
		assertEquals("Ready For Content Delivery", dql("select zss_issue_status from ajwf_issue_folder where r_object_id = '" + issue + "'"));
		assertEquals("SUCCESS", completion(audit));
	}

	@Test
	void issueBuildingErrorMessageMarksTheArticle() throws Exception {
		TestRepository.start();
		String article = IntakeFixture.article();
		IntakeFixture.issue(article);
		String audit = openAudit(article, "PDF Generation", "PDF", "BREEZE");
		String error = doc("ajwf_log_object", "JRN_2020_123_error.xml", ATTACHMENTS, "<error/>", "");

		int count = TestRepository.module(FileUtilityMethods.class).processMessagesFromBreezeIssueBuilding(article,
				new String[] { error }, "JRN_2020_123");

		assertEquals(1, count);
		assertEquals("breeze_messages", dql("select log_category from ajwf_log_object where FOLDER('" + ISSUE
				+ "/Articles/JRN_2020_123/Logs')"));
		// The query needs no condition because IntakeFixture creates a single article folder.
		assertEquals("Error while PDF generation from Breeze", dql("select article_status from ajwf_article_folder"));
		assertEquals("FAILED", completion(audit));
	}
}
