/*
 * Checks that a workflow started for a seeded article is renamed to the article name, " - " and
 * its process name, and gets dmadmin as its supervisor. Both values are set to something else by
 * DQL first, so the asserts show the module overwrote them. An empty workflow id is rejected with
 * IllegalArgumentException.
 */
package com.brarenor.ajwf.util;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.WorkflowFixture;
import com.documentum.fc.common.DfId;

class SetWorkflowNameAndSupervisorTest {

	@Test
	void namesTheWorkflowAfterArticleAndProcessAndSetsTheConfiguredSupervisor() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		String workflow = WorkflowFixture.start("AJWF Content Delivery - Stage 300", "article_folder", article.articleId);
		dql("update dm_workflow objects set supervisor_name = 'someone', set object_name = 'x' where r_object_id = '" + workflow + "'");

		SetWorkflowNameAndSupervisor module = TestRepository.module(SetWorkflowNameAndSupervisor.class);
		module.setWorkflowNameAndSupervisor(new DfId(workflow), new DfId(article.articleId));

		assertEquals(ArticleFixture.NAME + " - AJWF Content Delivery - Stage 300",
				dql("select object_name from dm_workflow where r_object_id = '" + workflow + "'"));
		assertEquals("dmadmin", dql("select supervisor_name from dm_workflow where r_object_id = '" + workflow + "'"));
		assertThrows(IllegalArgumentException.class, () -> module.setWorkflowNameAndSupervisor(new DfId(""), new DfId(article.articleId)));
	}
}
