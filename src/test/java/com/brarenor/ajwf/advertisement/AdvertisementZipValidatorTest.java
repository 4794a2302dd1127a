/*
 * Exercises AdvertisementZipValidator against a fresh test repository. Each test seeds an issue
 * folder and a zip workitem holding one advertisement's files, then calls importFiles through
 * importAds. The tests check three things: the success path, with the files filed as Fresh, the
 * zip removed and the jobsheet's advertisements read back; rejection of another import type; and
 * failure when the jobsheet's count would be exceeded.
 */
package com.brarenor.ajwf.advertisement;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.TestZip;
import com.documentum.fc.common.DfId;

class AdvertisementZipValidatorTest {

	private static final String ADV1 = "12345_10_2_Adv1";

	/**
	 * Builds the Issues cabinet, the issue folder, and ads.zip in the temp folder, and returns the
	 * id of the Advertisements folder. All three zip entries carry the ADV1 prefix, so they make
	 * up one advertisement, with the InDesign file under an ads/ directory.
	 */
	private static String seed() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Issues'");
		dql("create ajwf_issue_folder object set object_name = '12345_10_2', link '/Issues'");
		dql("create ajwf_advertisement_worki object set object_name = 'ads.zip', link '/ACDC Support Objects/Temp', setfile '"
				+ TestZip.of(ADV1 + "_printpdf.pdf", ADV1 + "_pitstopreport_printpdf.pdf", "ads/" + ADV1 + ".indd") + "'");
		return dql("create dm_folder object set object_name = 'Advertisements', link '/Issues/12345_10_2'");
	}

	private AdvertisementZipValidator module;

	/**
	 * The last two arguments are the advertisements the jobsheet requires and those already
	 * imported. The string arguments carry the parts of the issue name 12345_10_2.
	 */
	private ZipImportResultHandlerModules importAds(String advFolderId, String importType, int required, int imported)
			throws Exception {
		module = TestRepository.module(AdvertisementZipValidator.class);
		return module.importFiles("ads.zip", advFolderId, "12345", "2", "10", importType, required, imported);
	}

	@Test
	void importsTheAdvertisementsAndReadsThemFromTheJobsheet() throws Exception {
		String advFolderId = seed();
		String jobsheetId = dql("create ajwf_issue_jobsheet object set object_name = '12345_10_2_IssueJobsheet', "
				+ "link '/Issues/12345_10_2', setfile 'src/test/resources/ajwf-seed/issue-jobsheet-ads.xml'");

		// Required 2 and already imported 1 leaves room for the zip's one advertisement.
		ZipImportResultHandlerModules result = importAds(advFolderId, "AdvertisementImport", 2, 1);

		assertEquals("Success", result.getImportStatus(), String.valueOf(result.getErrorList()));
		assertEquals(3, result.getImportFileCount());
		assertEquals(Arrays.asList("AdvertisementIndd", "AdvertisementPrintPDF", "AdvertisementPrintPDFPitStop"),
				column("select item_type from ajwf_advertisement_worki where folder(id('" + advFolderId + "')) and title = 'Adv1' "
						+ "and item_status = 'Fresh' order by item_type"));
		assertEquals(Arrays.asList("0"), column("select count(*) as cnt from dm_document where object_name = 'ads.zip'"));
		assertEquals(Arrays.asList("Adv1", "Adv2"), module.getAdvertisementData(new DfId(jobsheetId)));
		assertEquals(2, module.getAdvertisementCount(new DfId(jobsheetId)));
		assertEquals(0, TestRepository.heldSessions(module));
	}

	@Test
	void otherImportTypesAreRejected() throws Exception {
		String advFolderId = seed();

		assertThrows(UnsupportedOperationException.class, () -> importAds(advFolderId, "ArticleImport", 2, 0));
		// importAds stores the module before importFiles throws, so its sessions can still be
		// counted, and the zip is expected to remain.
		assertEquals(0, TestRepository.heldSessions(module));
		assertEquals(Arrays.asList("1"), column("select count(*) as cnt from dm_document where object_name = 'ads.zip'"));
	}

	@Test
	void moreAdvertisementsThanTheJobsheetAsksForFail() throws Exception {
		String advFolderId = seed();

		// With 1 required and 1 already imported, the zip's one advertisement exceeds the count,
		// so nothing is filed.
		ZipImportResultHandlerModules result = importAds(advFolderId, "AdvertisementImport", 1, 1);

		assertEquals("Failed", result.getImportStatus());
		assertEquals(Arrays.asList("<font color = red>", "The issue jobsheet asks for 1 advertisement(s), 1 already imported; "
				+ "the zip brings 1 more. Correct the zip and re-import.", "</font>"), result.getErrorList());
		assertEquals(Arrays.asList("0"), column("select count(*) as cnt from ajwf_advertisement_worki where folder(id('"
				+ advFolderId + "'))"));
	}
}
