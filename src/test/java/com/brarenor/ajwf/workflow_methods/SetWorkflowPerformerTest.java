/*
 * Checks that setNextStepPerformer builds a performer name from the vendor stored for the
 * article's journal and the task name, and throws for an unknown article id.
 */
package com.brarenor.ajwf.workflow_methods;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;

class SetWorkflowPerformerTest {

	@Test
	void performerIsTheJournalsVendorAndTheTaskName() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		dql("create ajwf_vendor_information object set journal_id = 'ABC', set vendor_name = 'VendorX'");

		SetWorkflowPerformer module = TestRepository.module(SetWorkflowPerformer.class);
		// Quality Check becomes quality_check, lower case with an underscore for the space, joined
		// to VendorX by an underscore.
		assertEquals("VendorX_quality_check", module.setNextStepPerformer(article.articleId, "Quality Check"));
		assertThrows(Exception.class, () -> module.setNextStepPerformer("0000000000000000", "x"));
	}
}
