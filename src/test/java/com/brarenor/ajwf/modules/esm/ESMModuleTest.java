/*
 * Tests ESMModule reading and changing the ESM flag on an article's jobsheet and building the ESM
 * XML. Writing the value already stored returns the same id; writing a new value checks in a new
 * CURRENT version and returns its id, which getESMValue then reads. createESMXml stores its XML in
 * the Temp support folder, an unknown article throws and stores nothing, and a null jobsheet id
 * throws without leaving a session held.
 */
package com.brarenor.ajwf.modules.esm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;

class ESMModuleTest {

	private IDfSession session;
	private ArticleFixture article;
	private ESMModule module;

	@BeforeEach
	void seed() throws Exception {
		session = TestRepository.start();
		article = ArticleFixture.seed();
		module = TestRepository.module(ESMModule.class);
	}

	@Test
	void updateEsmValueChecksInANewCurrentVersionThatGetEsmValueReads() throws Exception {
		assertEquals("No", module.getESMValue(article.jobsheetId));
		// "No" is already the stored value, so the update returns the unchanged id and creates no
		// version.
		assertEquals(article.jobsheetId, module.updateESMValue(article.jobsheetId, "No"));

		// A different value produces a new version with a new object id.
		String newId = module.updateESMValue(article.jobsheetId, "Yes");

		assertNotEquals(article.jobsheetId, newId);
		assertEquals("Yes", module.getESMValue(newId));
		IDfSysObject js = (IDfSysObject) session.getObject(new DfId(newId));
		assertEquals("Yes", js.getString("article_contains_esm"));
		// r_version_label is repeating; joining all values with spaces lets contains find CURRENT
		// among the other labels.
		assertTrue(js.getAllRepeatingStrings("r_version_label", " ").contains("CURRENT"));
		assertEquals(0, TestRepository.heldSessions(module));
	}

	@Test
	void esmXmlOfTheCurrentStageIsStoredInTemp() throws Exception {
		String id = module.createESMXml(article.articleId);

		IDfSysObject xml = (IDfSysObject) session.getObject(new DfId(id));
		assertEquals("ABC_2024_123_Article_ESM.xml", xml.getObjectName());
		// The XML's first folder must be the Temp support folder.
		assertEquals("/ACDC Support Objects/Temp", ((IDfFolder) session.getObject(xml.getFolderId(0))).getFolderPath(0));
		String content = new String(xml.getContent().readAllBytes(), StandardCharsets.UTF_8);
		// One ESM file gives Count 1; the stage is PerformProof and VideoId is empty for a text
		// file.
		assertTrue(content.contains("<ESM ArticleName=\"ABC_2024_123_Article\" Count=\"1\" Stage=\"PerformProof\">"
				+ "<ESMFile Action=\"ADD\" FileName=\"ABC_2024_123_Article_ESM1.txt\" Format=\"crtext\" SequenceNo=\"1\" VideoId=\"\"/>"
				+ "</ESM>"), content);
	}

	@Test
	void unknownArticleCreatesNoEsmXml() throws Exception {
		assertThrows(Exception.class, () -> module.createESMXml("0b00000100009999"));
		// No document whose name looks like an ESM XML may exist after the failed call.
		assertTrue(TestRepository.column("select r_object_id from dm_document where object_name like '%_ESM%.xml'").isEmpty());
	}

	@Test
	void nullJobsheetIdFails() {
		assertThrows(RuntimeException.class, () -> module.getESMValue(null));
		assertThrows(RuntimeException.class, () -> module.updateESMValue(null, "Yes"));
		// Checked after both calls threw, so the module must release sessions on failure too.
		assertEquals(0, TestRepository.heldSessions(module));
	}
}
