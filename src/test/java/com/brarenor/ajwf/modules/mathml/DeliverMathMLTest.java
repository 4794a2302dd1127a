/*
 * Tests DeliverMathML's check of whether the article XML needs MathML and its temp file name. With
 * the seeded single article XML the check succeeds and returns that XML's id; a second XMLWithBody
 * in the work folder gives an error, and an id that does not parse gives the error code instead of
 * an exception. getOutputTempFileName builds the article name plus a timestamp and throws on a bad
 * id.
 */
package com.brarenor.ajwf.modules.mathml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.modules.MathMLValidationResult;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

class DeliverMathMLTest {

	private ArticleFixture article;
	private DeliverMathML module;
	/**
	 * Shared by every test; nothing creates a workitem with this id.
	 */
	private final IDfId workitemId = new DfId("4a00000100000001");

	@BeforeEach
	void seed() throws Exception {
		TestRepository.start();
		article = ArticleFixture.seed();
		module = TestRepository.module(DeliverMathML.class);
	}

	@Test
	void inlineEquationInTheWorkFolderXmlNeedsMathML() throws Exception {
		MathMLValidationResult result = module.validateMathMLRequired(workitemId, article.articleId);

		assertEquals(MathMLValidationResult.SUCCESS_CODE, result.getResultCode());
		// On success the result's error object id carries the id of the article XML that was
		// checked.
		assertEquals(article.articleXmlId, result.getErrorObjID().getId());
	}

	@Test
	void secondArticleXmlIsTooMany() throws Exception {
		// A second XMLWithBody in the same work folder, with content copied from the seed article
		// XML.
		TestRepository.dql("create ajwf_workitem object set object_name = 'ABC_2024_123_article_2.xml', set item_type = 'XMLWithBody', "
				+ "link '" + ArticleFixture.PATH + "/Perform Proof/Work', setfile '" + ArticleFixture.SEED + "article.xml'");

		MathMLValidationResult result = module.validateMathMLRequired(workitemId, article.articleId);

		assertEquals(MathMLValidationResult.ERROR_CODE, result.getResultCode());
		assertTrue(result.getMessage().startsWith("Too many article XML"), result.getMessage());
	}

	@Test
	void invalidArticleIdGivesErrorCode() throws Exception {
		// An id that does not parse yields ERROR_CODE rather than an exception, unlike
		// getOutputTempFileName.
		assertEquals(MathMLValidationResult.ERROR_CODE, module.validateMathMLRequired(workitemId, "notAnId").getResultCode());
	}

	@Test
	void outputFileNameIsArticleNameAndTime() throws Exception {
		String name = module.getOutputTempFileName(workitemId, article.articleId);

		// The timestamp is two digits, two digits, four digits, then three two-digit groups, all
		// joined by dashes, before .zip.io.
		assertTrue(name.matches(ArticleFixture.NAME + "_MathML_Input_\\d\\d-\\d\\d-\\d{4}-\\d\\d-\\d\\d-\\d\\d\\.zip\\.io"), name);
		assertThrows(RuntimeException.class, () -> module.getOutputTempFileName(workitemId, "bad"));
	}
}
