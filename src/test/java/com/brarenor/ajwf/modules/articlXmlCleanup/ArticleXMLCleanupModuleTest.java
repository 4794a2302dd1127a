/*
 * Tests ArticleXMLCleanupModule on an article seeded by ArticleFixture, reading back the
 * XMLWithBody workitem's content and version label. One test runs cleanUpXml twice and checks the
 * ESM listing and version. Another checks that UpdateESMForAddDelete adds and then removes the ESM
 * entry in PerformProof. A third checks that an article in another stage is left untouched.
 */
package com.brarenor.ajwf.modules.articlXmlCleanup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.dm.logic.EsmFileImpl;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;

class ArticleXMLCleanupModuleTest {

	private IDfSession session;
	private ArticleFixture article;
	private ArticleXMLCleanupModule module;
	private EsmFile esm;

	@BeforeEach
	void seed() throws Exception {
		session = TestRepository.start();
		article = ArticleFixture.seed();
		module = TestRepository.module(ArticleXMLCleanupModule.class);
		// Wraps the fixture's ESM object for the UpdateESMForAddDelete calls.
		esm = new EsmFileImpl(session.getObject(new DfId(article.esmId)));
	}

	private IDfSysObject articleXml() throws Exception {
		// Queried anew on each call, so the current version of the article XML is read after each
		// change.
		return (IDfSysObject) session.getObjectByQualification("ajwf_workitem where item_type = 'XMLWithBody'");
	}

	private String content() throws Exception {
		return new String(articleXml().getContent().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	void cleanUpListsTheStageEsmFilesOnce() throws Exception {
		module.cleanUpXml(new DfId(article.articleId), null);
		module.cleanUpXml(new DfId(article.articleId), null);

		assertTrue(content().contains("<ESM><ESMFile Action=\"ADD\" FileName=\"ABC_2024_123_Article_ESM1.txt\""), content());
		assertTrue(articleXml().getAllRepeatingStrings("r_version_label", " ").startsWith("1.1"));
	}

	@Test
	void esmEntryIsAddedThenDeletedAtPerformProof() throws Exception {
		module.UpdateESMForAddDelete(new DfId(article.articleId), "ESM_ADD", esm);
		assertTrue(content().contains("SequenceNo=\"1\""));

		module.UpdateESMForAddDelete(new DfId(article.articleId), "ESM_DELETE", esm);
		assertFalse(content().contains("<ESM"));
		// The add and the delete each produce a new version, so the label reaches 1.2.
		assertTrue(articleXml().getAllRepeatingStrings("r_version_label", " ").startsWith("1.2"));
	}

	@Test
	void articleNotInPerformProofIsSkipped() throws Exception {
		TestRepository.dql("update ajwf_article_folder objects set article_stage = 'PrepareContent' where r_object_id = '"
				+ article.articleId + "'");

		module.UpdateESMForAddDelete(new DfId(article.articleId), "ESM_ADD", esm);

		// The current XML keeps the seeded object id, so no version was made.
		assertEquals(article.articleXmlId, articleXml().getObjectId().getId());
	}
}
