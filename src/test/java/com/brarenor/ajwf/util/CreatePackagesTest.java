/*
 * Checks the packaging of an issue's articles. Each test removes old zips from the target folder,
 * seeds an article and an issue through the intake fixture, adds documents in the Perform Proof
 * folders, runs the module and then inspects the zip files, the temporary folder and the
 * repository. A good run leaves one zip with the InDesign file and the issue jobsheet at the top
 * and the images under Print and Web, sets the article status to PDF Creation In Progress and
 * records a current input audit. A failed export leaves no zip and no temporary folder, and an
 * issue with no articles writes nothing.
 */
package com.brarenor.ajwf.util;

import static com.brarenor.ajwf.TestRepository.dql;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.ARTICLE;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.ISSUE;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.doc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture;

/** J20: Breeze input packages of an issue's articles, dropped in FOLDER_PATH_BREEZE of ajwf.properties. */
class CreatePackagesTest {

	/**
	 * A relative path, resolved against the working directory the tests run in.
	 */
	private static final Path BREEZE = Paths.get("target/ajwf/breeze");

	/**
	 * Lists only the zips of the seeded article, matched by name prefix and extension. listFiles
	 * returns null while the folder does not exist yet; that case becomes an empty list, so the
	 * delete and count calls still work.
	 */
	private static List<File> zips() {
		File[] files = BREEZE.toFile().listFiles((d, n) -> n.startsWith("JRN_2020_123_Article_Input_") && n.endsWith(".zip"));
		return files == null ? new ArrayList<File>() : List.of(files);
	}

	@Test
	void packagesTheIssuesArticlesForBreeze() throws Exception {
		TestRepository.start();
		// Zips left from earlier runs would break the expected count of one.
		zips().forEach(File::delete);
		String article = IntakeFixture.article();
		String issue = IntakeFixture.issue(article);
		String graphics = ARTICLE + "/Perform Proof/Graphics";
		doc("ajwf_workitem", "JRN_2020_123_Article.indd", ARTICLE + "/Perform Proof/Work", "indd", ", set item_type = 'InDesign'");
		doc("ajwf_image_workitem", "JRN_2020_123_Fig1_Print.eps", graphics + "/Print", "eps", ", set item_type = 'PrintImage'");
		doc("ajwf_image_workitem", "JRN_2020_123_Fig1_HTML.gif", graphics + "/Web", "gif", ", set item_type = 'WebImage'");
		doc("ajwf_issue_jobsheet", "JRN_Issue_5_jobsheet_600.xml", ISSUE, "<js/>", "");

		CreatePackages module = TestRepository.module(CreatePackages.class);
		module.createPackagesForIssuePdfGeneration(issue, "Issue_5");

		// The module must hold no session after the run.
		assertEquals(0, TestRepository.heldSessions(module));
		assertEquals(1, zips().size());
		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(zips().get(0))) {
			for (ZipEntry e : Collections.list(zip.entries())) {
				entries.add(e.getName());
			}
		}
		// Entries come in zip order, each folder entry ending in a slash and placed before its
		// files. The top folder is the article name without its year and suffix:
		// JRN_2020_123_Article gives JRN_123.
		assertEquals(List.of("JRN_123/", "JRN_123/JRN_2020_123_Article.indd", "JRN_123/JRN_Issue_5_jobsheet_600.xml", "JRN_123/Print/",
				"JRN_123/Print/JRN_2020_123_Fig1_Print.eps", "JRN_123/Web/", "JRN_123/Web/JRN_2020_123_Fig1_HTML.gif"), entries);
		// The issue's temporary working folder for the article is removed once the zip is written.
		assertFalse(Files.exists(Paths.get("target/ajwf/temp/Issue_5/JRN_123")));
		assertEquals("PDF Creation In Progress", dql("select article_status from ajwf_article_folder where r_object_id = '" + article + "'"));
		assertEquals("BREEZE", dql("select zss_system_name from ajwf_int_system_audit where zss_obj_id = '" + article
				+ "' and zss_task_name = 'PDF Generation' and zss_task_action = 'PDF' and zss_package_type = 'INPUT' and zsb_is_current = true"));

		// the single-article entry point, on its own session
		zips().forEach(File::delete);
		// Packaging one article of the issue directly also yields exactly one zip.
		TestRepository.module(CreatePackages.class).packageArticleAndUpload(article, issue, "Issue_5");
		assertEquals(1, zips().size());
	}

	@Test
	void articleWithoutInDesignIsPackagedButAFailedExportIsNot() throws Exception {
		TestRepository.start();
		zips().forEach(File::delete);
		// No InDesign document is seeded here, so the package holds only the print image and the
		// jobsheet.
		String issue = IntakeFixture.issue(IntakeFixture.article());
		String print = ARTICLE + "/Perform Proof/Graphics/Print";
		doc("ajwf_image_workitem", "JRN_2020_123_Fig1_Print.eps", print, "eps", ", set item_type = 'PrintImage'");
		doc("ajwf_issue_jobsheet", "JRN_Issue_5_jobsheet_600.xml", ISSUE, "<js/>", "");

		TestRepository.module(CreatePackages.class).createPackagesForIssuePdfGeneration(issue, "Issue_5");
		assertEquals(1, zips().size());

		// a print image with no content yet cannot be exported
		zips().forEach(File::delete);
		dql("create ajwf_image_workitem object set object_name = 'JRN_2020_123_Fig2_Print', set item_type = 'PrintImage', link '" + print + "'");
		// One image that cannot be exported fails the whole issue run with a DfException.
		assertThrows(DfException.class, () -> TestRepository.module(CreatePackages.class).createPackagesForIssuePdfGeneration(issue, "Issue_5"));
		// No zip is written for the failed article, and its temporary folder is still removed.
		assertTrue(zips().isEmpty());
		assertFalse(Files.exists(Paths.get("target/ajwf/temp/Issue_5/JRN_123")));
	}

	@Test
	void issueWithoutArticlesIsANoOp() throws Exception {
		TestRepository.start();
		zips().forEach(File::delete);
		// No relation links any article to this issue.
		String issue = dql("create ajwf_issue_folder object set object_name = 'Issue_6', link '/ACDC Support Objects'");

		TestRepository.module(CreatePackages.class).createPackagesForIssuePdfGeneration(issue, "x");

		assertTrue(zips().isEmpty());
		// No audit row at all shows that nothing was recorded for the empty issue.
		assertTrue(TestRepository.column("select r_object_id from ajwf_int_system_audit").isEmpty());
	}

	@Test
	void notAnIdFailsBeforeAnyExport() throws Exception {
		TestRepository.start();
		// A string that is not an object id fails with NullPointerException before anything is
		// exported.
		assertThrows(NullPointerException.class, () -> TestRepository.module(CreatePackages.class).packageArticleAndUpload("notAnId", "x", "x"));
	}
}
