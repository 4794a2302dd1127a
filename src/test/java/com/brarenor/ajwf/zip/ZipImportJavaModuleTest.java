/*
 * Exercises ZipImportJavaModule.importFiles with zip archives built by TestZip and stored as work
 * items in Temp. The cases cover an article import into an existing work folder, migration imports
 * that build stage 200 and 300 trees under a cabinet named after the publisher, a re-import,
 * upper-case image extensions and a rejected import type. Each call passes 12345, 678 and 2020,
 * matching the 12345_2020_678 prefix of the entry names. The module is kept in a field so a test
 * can check afterwards that it released every session.
 */
package com.brarenor.ajwf.zip;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.TestZip;
import com.brarenor.ajwf.advertisement.ZipImportResultHandlerModules;

class ZipImportJavaModuleTest {

	private static final String A = "12345_2020_678";
	private static final String ARTICLE = "/Articles/" + A + "_Article";

	/**
	 * Builds a zip of the given entry paths and stores it in Temp under the given name.
	 * importFiles is then called with that object name, not with a file path.
	 */
	private static void archive(String name, String... entries) throws Exception {
		dql("create ajwf_workitem object set object_name = '" + name + "', link '/ACDC Support Objects/Temp', setfile '"
				+ TestZip.of(entries) + "'");
	}

	/**
	 * It is assigned before importFiles calls the module, so it is set even when that call throws,
	 * which otherImportTypesAreRejected relies on.
	 */
	private ZipImportJavaModule module;

	private ZipImportResultHandlerModules importFiles(String archive, String importType, String publisher, String objectId,
			String issueName) throws Exception {
		module = TestRepository.module(ZipImportJavaModule.class);
		return module.importFiles(archive, "12345", "678", "2020", importType, publisher, objectId, issueName);
	}

	@Test
	void importsAnArticlePackage() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Articles'");
		dql("create ajwf_article_folder object set object_name = '" + A + "_Article', link '/Articles'");
		String workId = dql("create ajwf_work_folder object set object_name = 'Work', link '" + ARTICLE + "'");
		// An InDesign item with content from pom.xml is already in Work. The archive brings the
		// same name, so the import is expected to version it to 1.1 within the same chronicle.
		String indd = dql("create ajwf_workitem object set object_name = '" + A + "_article.indd', link '" + ARTICLE
				+ "/Work', setfile 'pom.xml'");
		archive("article.zip", A + "_article.indd", A + "_printpdf.pdf", A + "_pitstopreport_printpdf.pdf", "pdf/" + A
				+ "_onlinepdf.pdf", A + "_pitstopreport_onlinepdf.pdf");

		ZipImportResultHandlerModules result = importFiles("article.zip", "ArticleImport", "", workId, "");

		assertEquals("Success", result.getImportStatus(), String.valueOf(result.getErrorList()));
		assertEquals(5, result.getImportedObjects().getCount());
		// Filtering on item_status Fresh and a 1.x label gives one row per type. The pdf/
		// subfolder entry is mapped like the others, and only the existing InDesign item moves
		// past 1.0.
		assertEquals(Arrays.asList("InDesign:1.1", "OnlinePDF:1.0", "OnlinePDFPitStop:1.0", "PrintPDF:1.0", "PrintPDFPitStop:1.0"),
				column("select item_type || ':' || r_version_label as v from ajwf_workitem where folder(id('" + workId
						+ "')) and item_status = 'Fresh' and r_version_label like '1.%' order by item_type"));
		assertEquals(Arrays.asList(indd), column("select i_chronicle_id from ajwf_workitem where object_name = '" + A
				+ "_article.indd' and any r_version_label = 'CURRENT'"));
		assertEquals(Arrays.asList("PDF Creation Completed"), column("select article_status from ajwf_article_folder"));
		assertEquals(0, TestRepository.heldSessions(module));
	}

	@Test
	void importsMigrated200And300Packages() throws Exception {
		TestRepository.start();
		// Two migration records share the name: one with no issue receives the stage 200 package,
		// and the one in issue 12345_10_2 receives the stage 300 package. The third,
		// 12345_2020_679, is in that issue but is never imported.
		String article = dql("create ajwf_migrationarticles object set object_name = '" + A + "', set zsi_article_import_counter = 2");
		String inIssue = dql("create ajwf_migrationarticles object set object_name = '" + A + "', set zss_issue_name = '12345_10_2', "
				+ "set zsi_article_import_counter = 2");
		dql("create ajwf_migrationarticles object set object_name = '12345_2020_679', set zss_issue_name = '12345_10_2', "
				+ "set zsi_article_import_counter = 2");
		archive("m200.zip", A + "_article.xml", A + "_proofpdf.pdf", "PrintImage/" + A + "_Fig1_Print.tif", "WebImage/" + A
				+ "_Fig1_HTML.tif");
		archive("m300.zip", A + "_article.xml", A + "_article.indd", A + "_onlinepdf.pdf");

		ZipImportResultHandlerModules m200 = importFiles("m200.zip", "MigrationImport", "Brarenor", article, "");
		ZipImportResultHandlerModules m300 = importFiles("m300.zip", "MigrationImport", "Brarenor", inIssue, "12345_10_2");

		assertEquals("Success", m200.getImportStatus(), String.valueOf(m200.getErrorList()));
		assertEquals("Success", m300.getImportStatus(), String.valueOf(m300.getErrorList()));
		// A given issue name puts an issue folder between the publisher cabinet and the article,
		// as the stage 300 query below shows.
		String stage200 = "/Brarenor/" + A + "_Article/Prepare Content";
		assertEquals(Arrays.asList("ProofPDF", "XMLWithBody"), column("select item_type from ajwf_workitem where folder('" + stage200
				+ "/Work') order by item_type"));
		assertEquals(Arrays.asList("Fig1"), column("select title from ajwf_image_workitem where item_type = 'PrintImage' and folder('"
				+ stage200 + "/Graphics/Print')"));
		assertEquals(Arrays.asList("InDesign", "OnlinePDF", "XMLWithBody"), column("select item_type from ajwf_workitem where folder('"
				+ "/Brarenor/12345_10_2/" + A + "_Article/Perform Proof/Work') order by item_type"));
		// All three records end with counter 1 although each was seeded with 2, the one never
		// imported included. Only the two imported ones get zsb_is_files_imported.
		assertEquals(Arrays.asList("1", "1", "1"), column("select zsi_article_import_counter from ajwf_migrationarticles"));
		assertEquals(Arrays.asList(article, inIssue), column("select r_object_id from ajwf_migrationarticles "
				+ "where zsb_is_files_imported = true order by r_object_id"));
	}

	@Test
	void aReimportVersionsTheFilesAndKeepsTheCounter() throws Exception {
		TestRepository.start();
		String article = dql("create ajwf_migrationarticles object set object_name = '" + A + "', set zsi_article_import_counter = 2");
		archive("first.zip", A + "_article.xml", A + "_proofpdf.pdf");
		archive("again.zip", A + "_article.xml", A + "_proofpdf.pdf");

		importFiles("first.zip", "MigrationImport", "Brarenor", article, "");
		ZipImportResultHandlerModules again = importFiles("again.zip", "MigrationImport", "Brarenor", article, "");

		assertEquals("Success", again.getImportStatus(), String.valueOf(again.getErrorList()));
		// The second import of the same names versions the XML to 1.1 instead of adding a new
		// object.
		assertEquals(Arrays.asList("1.1"), column("select r_version_label from ajwf_workitem where object_name = '" + A
				+ "_article.xml' and any r_version_label = 'CURRENT' and r_version_label like '1.%'"));
		// Importing twice still leaves the counter at 1.
		assertEquals(Arrays.asList("1"), column("select zsi_article_import_counter from ajwf_migrationarticles"));
	}

	@Test
	void upperCaseImageExtensionsAreAccepted() throws Exception {
		TestRepository.start();
		String article = dql("create ajwf_migrationarticles object set object_name = '" + A + "', set zsi_article_import_counter = 2");
		// Unlike the previous test, no counter is seeded on this record.
		String inIssue = dql("create ajwf_migrationarticles object set object_name = '" + A + "', set zss_issue_name = '12345_10_2'");
		archive("m200.zip", A + "_article.xml", A + "_proofpdf.pdf", "PrintImage/" + A + "_Fig1_Print.TIF", "WebImage/" + A
				+ "_Fig1_HTML.EPS", "OnlineImage/" + A + "_Fig1_HTML.JPG");
		archive("m300.zip", A + "_article.xml", A + "_article.indd", A + "_onlinepdf.pdf", "PrintImage/" + A + "_Fig1_Print.TIF");

		ZipImportResultHandlerModules m200 = importFiles("m200.zip", "MigrationImport", "Brarenor", article, "");
		ZipImportResultHandlerModules m300 = importFiles("m300.zip", "MigrationImport", "Brarenor", inIssue, "12345_10_2");

		assertEquals("Success", m200.getImportStatus(), String.valueOf(m200.getErrorList()));
		assertEquals("Success", m300.getImportStatus(), String.valueOf(m300.getErrorList()));
	}

	@Test
	void otherImportTypesAreRejected() throws Exception {
		TestRepository.start();
		archive("article.zip", A + "_article.indd");

		// AdvertisementImport throws UnsupportedOperationException. The asserts then expect no
		// held sessions and the archive's work item still present exactly once.
		assertThrows(UnsupportedOperationException.class, () -> importFiles("article.zip", "AdvertisementImport", "", "", ""));
		assertEquals(0, TestRepository.heldSessions(module));
		assertEquals(Arrays.asList("1"), column("select count(*) as cnt from ajwf_workitem where object_name = 'article.zip'"));
	}
}
