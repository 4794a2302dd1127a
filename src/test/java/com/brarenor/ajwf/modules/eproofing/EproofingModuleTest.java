/*
 * Tests the eProofing module's two outbound actions on a freshly seeded article. The outbound
 * eproofing and receipts folders are deleted before every test, so onlyFile can demand exactly one
 * file and the unknown-article test can demand that neither folder exists. One test checks that
 * the work folder files are zipped, one that a proof-run receipt is written and its stage audited,
 * and one that an unknown id throws for both actions.
 */
package com.brarenor.ajwf.modules.eproofing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.commons.util.FileHelper;
import com.documentum.fc.common.DfId;

class EproofingModuleTest {

	private static final File OUTBOUND = new File("target/ajwf/outbound");

	private ArticleFixture article;
	private EproofingModule module;

	@BeforeEach
	void seed() throws Exception {
		TestRepository.start();
		article = ArticleFixture.seed();
		module = TestRepository.module(EproofingModule.class);
		// Starting with both folders absent makes each file count begin at zero.
		FileHelper.deleteRecursive(new File(OUTBOUND, "eproofing"));
		FileHelper.deleteRecursive(new File(OUTBOUND, "receipts"));
	}

	/**
	 * Asserts the named outbound directory holds exactly one file and returns it.
	 */
	private static File onlyFile(String dir) {
		File[] files = new File(OUTBOUND, dir).listFiles();
		assertEquals(1, files.length);
		return files[0];
	}

	@Test
	void workFolderFilesAreZippedIntoTheOutboundDirectory() throws Exception {
		module.deliverContentForEproofing(new DfId(article.articleId));

		File zip = onlyFile("eproofing");
		assertTrue(zip.getName().startsWith(ArticleFixture.NAME + "_eProof_"));
		List<String> entries = new ArrayList<>();
		try (ZipFile z = new ZipFile(zip)) {
			z.stream().forEach(e -> entries.add(e.getName()));
		}
		// Entry order in the zip is not part of the contract, so names are sorted before
		// comparing.
		Collections.sort(entries);
		assertEquals(List.of("ABC_2024_123_Article_ESM1.txt", "ABC_2024_123_article.xml"), entries);
	}

	@Test
	void proofRunReceiptIsWrittenAndAudited() throws Exception {
		module.sendNotificationProofReceipt(new DfId(article.articleId));

		String receipt = Files.readString(onlyFile("receipts").toPath());
		assertTrue(receipt.contains("<Receipt AcknowledgementRequired=\"false\" Reason=\"NOTIFICATIONPROOFRUN\">"), receipt);
		assertTrue(receipt.contains("<Stage>PerformProof</Stage>"), receipt);
		// The audit flagged as current must record the stage the receipt names.
		assertEquals("PerformProof", TestRepository.dql("select zss_obj_stage from ajwf_int_system_audit where zss_obj_id = '"
				+ article.articleId + "' and zsb_is_current = true"));
	}

	@Test
	void unknownArticleSendsNothing() throws Exception {
		// Not the seeded article's id, so both calls must fail before writing anything.
		DfId unknown = new DfId("0b00000100009999");
		assertThrows(Exception.class, () -> module.deliverContentForEproofing(unknown));
		assertThrows(Exception.class, () -> module.sendNotificationProofReceipt(unknown));
		assertTrue(!new File(OUTBOUND, "eproofing").exists() && !new File(OUTBOUND, "receipts").exists());
	}
}
