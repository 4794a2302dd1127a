/*
 * Checks how FileUtilityMethods files packages returned by AMPP and ELF into an article built by
 * IntakeFixture. A test opens an ajwf_int_system_audit with openAudit, creates attachments, calls
 * processFilesFromAMPP, processFilesFromElf or processMessagesFromElf, then checks where each file
 * landed, its item_type, log_category or title, the returned status text and the audit's
 * zss_completion_type. Error packages close the audit as FAILED and good ones as SUCCESS, a
 * package with no open audit is deleted, and an unknown folder path throws while the attachment
 * still exists. statusTexts maps codes and messages to text without starting a repository.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.ARTICLE;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.attachment;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.doc;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.openAudit;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.base_objects.AmppMessages;

/** J21: AMPP and ELF return packages filed into the article. */
class AmppElfIntakeTest {

	@Test
	void amppPackageIsFiledAndClosesTheAudit() throws Exception {
		TestRepository.start();
		String article = IntakeFixture.article();
		String work = ARTICLE + "/Prepare Content/Work";
		String xml = doc("ajwf_workitem", "JRN_2020_123_Article.xml", work, "<old/>", ", set item_type = 'XMLWithBody'");
		String audit = openAudit(article, "AMPP Processing", "APP", "AMPP");
		// Three named files and one value that is not an id; the bad id is passed over without
		// failing the call.
		String[] ids = { attachment("in/JRN_2020_123_Article.xml", "<new/>"), attachment("JRN_2020_123_Article.docx", "doc"),
				attachment("JRN_2020_123_validation.log", "ok"), "notAnId" };

		// The PrepareContent stage argument makes Prepare Content/Work the place the files go.
		String status = TestRepository.module(FileUtilityMethods.class).processFilesFromAMPP(ARTICLE, ids, "PrepareContent");

		// Some text comes before this fixed sentence, so only the end of the status is compared.
		assertTrue(status.endsWith(" Styled document and article xml received from AMPP with success log for content check,"
				+ " waiting for OnlinePDF"), status);
		// The XMLWithBody item now holds the new content, checked in over the old one, and its
		// chronicle gains a 1.1 version.
		assertEquals("<new/>", IntakeFixture.content(dql("select r_object_id from ajwf_workitem where FOLDER('" + work
				+ "') and item_type = 'XMLWithBody'")));
		assertEquals(List.of("1.1"), column("select r_version_label from ajwf_workitem where i_chronicle_id = '" + xml
				+ "' and r_version_label = '1.1'"));
		// The .docx becomes a StyledDocument item in the same Work folder.
		assertEquals("JRN_2020_123_Article.docx", dql("select object_name from ajwf_workitem where FOLDER('" + work
				+ "') and item_type = 'StyledDocument'"));
		// The validation log becomes an ajwf_log_object in Work/Logs with category
		// ampp_content_checker.
		assertEquals("ampp_content_checker", dql("select log_category from ajwf_log_object where FOLDER('" + work + "/Logs')"));
		assertEquals("SUCCESS", dql("select zss_completion_type from ajwf_int_system_audit where r_object_id = '" + audit + "'"));
	}

	@Test
	void amppErrorXmlClosesTheAuditFailedWithTheErrorStatus() throws Exception {
		TestRepository.start();
		String article = IntakeFixture.article();
		String audit = openAudit(article, "AMPP Processing", "APP", "AMPP");
		// Only stylingerror is yes, so the status names a styling error; because the stage is
		// PerformProof, the error XML is filed in Perform Proof/Work/Logs as ampp_messages.
		String error = attachment("JRN_2020_123_error.xml", "<messages><corruptpackage>no</corruptpackage>"
				+ "<stylingerror>yes</stylingerror></messages>");

		String status = TestRepository.module(FileUtilityMethods.class).processFilesFromAMPP(ARTICLE, new String[] { error }, "PerformProof");

		assertTrue(status.endsWith(" Styling error found, please correct the styled document and resend the package to AMPP"), status);
		assertEquals("ampp_messages", dql("select log_category from ajwf_log_object where FOLDER('" + ARTICLE
				+ "/Perform Proof/Work/Logs')"));
		assertEquals("FAILED", dql("select zss_completion_type from ajwf_int_system_audit where r_object_id = '" + audit + "'"));
	}

	@Test
	void packageWithoutAnOpenAuditIsDeleted() throws Exception {
		TestRepository.start();
		IntakeFixture.article();
		// No openAudit here, so the status comes back empty and the attachment is deleted.
		String pdf = attachment("JRN_2020_123_OnlinePDF.pdf", "pdf");

		assertEquals("", TestRepository.module(FileUtilityMethods.class).processFilesFromAMPP(ARTICLE, new String[] { pdf }, "PerformProof"));
		assertTrue(column("select r_object_id from dm_sysobject where r_object_id = '" + pdf + "'").isEmpty());
	}

	@Test
	void unknownFolderFailsBeforeAnyWrite() throws Exception {
		TestRepository.start();
		IntakeFixture.article();
		String pdf = attachment("JRN_2020_123_OnlinePDF.pdf", "pdf");

		// The folder path does not exist; the NullPointerException comes while the attachment is
		// still there, as the lookup below shows.
		assertThrows(NullPointerException.class, () -> TestRepository.module(FileUtilityMethods.class)
				.processFilesFromAMPP("/Journals/JRN/nosuch", new String[] { pdf }, "PerformProof"));
		assertEquals(pdf, dql("select r_object_id from ajwf_workitem where r_object_id = '" + pdf + "'"));
	}

	@Test
	void statusTexts() throws Exception {
		// Built with new instead of through TestRepository, and no repository is started in this
		// test.
		FileUtilityMethods module = new FileUtilityMethods();
		assertEquals("Jobsheet xml was corrupt, please resend the package to AMPP", module.getAmppArticleStatus("JobsheetIssue"));
		// An unknown code gives an empty string, not null.
		assertEquals("", module.getAmppArticleStatus("nonsense"));
		AmppMessages messages = new AmppMessages();
		// YES here and yes in elfMessagesCloseTheImageAuditFailed both count as corrupt, while no
		// gives no text.
		messages.setStrCorruptPackage("YES");
		assertEquals(" Package sent to ELF was corrupt, please resend the package", module.getElfArticleStatus(messages));
		messages.setStrCorruptPackage("no");
		assertEquals("", module.getElfArticleStatus(messages));
	}

	@Test
	void elfFilesGoUnderGraphicsAndCloseTheImageAudit() throws Exception {
		TestRepository.start();
		String article = IntakeFixture.article();
		String graphics = ARTICLE + "/Perform Proof/Graphics";
		// The Image Processing audit is opened with IMAGE and ELF, to be closed by the ELF call
		// below.
		String audit = openAudit(article, "Image Processing", "IMAGE", "ELF");
		String[] ids = { attachment("JRN_2020_123_Fig1_HTML.jpg", "jpg"), attachment("JRN_2020_123_imagemetadata.xml", "<Images/>"),
				attachment("JRN_2020_123_Preview_PrintPDF.pdf", "pdf"), attachment("readme.txt", "x") };

		TestRepository.module(FileUtilityMethods.class).processFilesFromElf("4d00000000000001", ARTICLE, ids, "PerformProof");

		// A _HTML.jpg image goes to Graphics/Online as an OnlineImage, with Fig1, the part between
		// the article prefix and _HTML, as its title.
		assertEquals("Fig1", dql("select title from ajwf_workitem where FOLDER('" + graphics + "/Online') and item_type = 'OnlineImage'"));
		// The imagemetadata XML becomes an ajwf_log_object in Graphics/Logs with category
		// elf_metadata.
		assertEquals("elf_metadata", dql("select log_category from ajwf_log_object where FOLDER('" + graphics + "/Logs')"));
		// The Preview PrintPDF file stays in Graphics with item_type CheckPdfPrint.
		assertEquals("CheckPdfPrint", dql("select item_type from ajwf_workitem where FOLDER('" + graphics + "') and object_name like '%Preview%'"));
		// readme.txt matches no expected name and is given a DELETE version label instead of being
		// removed.
		assertEquals(List.of("DELETE"), column("select r_version_label from ajwf_workitem where r_object_id = '" + ids[3]
				+ "' and r_version_label = 'DELETE'"));
		assertEquals("SUCCESS", dql("select zss_completion_type from ajwf_int_system_audit where r_object_id = '" + audit + "'"));
	}

	@Test
	void elfMessagesCloseTheImageAuditFailed() throws Exception {
		TestRepository.start();
		String article = IntakeFixture.article();
		String audit = openAudit(article, "Image Processing", "IMAGE", "ELF");
		AmppMessages messages = new AmppMessages();
		messages.setStrCorruptPackage("yes");

		String status = TestRepository.module(FileUtilityMethods.class).processMessagesFromElf(messages, ARTICLE,
				new String[] { attachment("JRN_2020_123_error.xml", "<messages/>") }, "PrepareContent");

		// The whole returned status is this text, leading space included.
		assertEquals(" Package sent to ELF was corrupt, please resend the package", status);
		// With the PrepareContent stage the error XML goes to Prepare Content/Graphics/Logs with
		// category elf_messages.
		assertEquals("elf_messages", dql("select log_category from ajwf_log_object where FOLDER('" + ARTICLE
				+ "/Prepare Content/Graphics/Logs')"));
		assertEquals("FAILED", dql("select zss_completion_type from ajwf_int_system_audit where r_object_id = '" + audit + "'"));
	}
}
