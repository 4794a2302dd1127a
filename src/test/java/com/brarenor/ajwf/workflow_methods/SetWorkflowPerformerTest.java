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

		assertEquals("VendorX_quality_check", TestRepository.module(SetWorkflowPerformer.class)
				.setNextStepPerformer(article.articleId, "Quality Check"));
	}

	@Test
	void unknownObjectFails() throws Exception {
		TestRepository.start();
		assertThrows(Exception.class, () -> TestRepository.module(SetWorkflowPerformer.class).setNextStepPerformer("0000000000000000", "x"));
	}
}
