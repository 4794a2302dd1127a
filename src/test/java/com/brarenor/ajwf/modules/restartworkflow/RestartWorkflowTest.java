/*
 * Checks the restart of an article's workflow against a fresh test repository. Each test seeds an
 * article, starts a workflow on the process for it, then calls the restart module or a helper and
 * reads the result back through DQL. A good restart must leave exactly one running workflow: a new
 * one, named after the article and process, at the Pagination activity, with the article as its
 * package and the checked-out article XML unlocked. An unknown process name must throw and leave
 * the old workflow running.
 */
package com.brarenor.ajwf.modules.restartworkflow;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.WorkflowFixture;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;

class RestartWorkflowTest {

	/**
	 * Used for the seeded workflow and for the restart request alike; the new workflow's expected
	 * name is the article name, " - ", then this value.
	 */
	private static final String PROCESS = "AJWF Initiate Processing After eProofing";

	@Test
	void stopsTheRunningWorkflowUnlocksAndStartsANewOne() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		// Kept to prove that the running workflow after the restart is a different object, not the
		// old one resumed.
		String old = WorkflowFixture.start(PROCESS, "article_folder", article.articleId);
		((IDfSysObject) TestRepository.session().getObject(new DfId(article.articleXmlId))).checkout();

		TestRepository.module(RestartWorkflow.class).restartWorkflow(
				new StartWorkflowModel(article.articleId, PROCESS, null, true, true));

		// Runtime state 1 selects running workflows; a count of one means the old workflow was
		// stopped, not left beside the new one.
		List<String> running = column("select r_object_id from dm_workflow where r_runtime_state = 1");
		assertEquals(1, running.size());
		assertTrue(!running.contains(old));
		assertEquals(ArticleFixture.NAME + " - " + PROCESS, dql("select object_name from dm_workflow where r_object_id = '" + running.get(0) + "'"));
		assertEquals("Pagination", dql("select r_act_name from dm_workflow where r_object_id = '" + running.get(0) + "'"));
		assertEquals(article.articleId, dql("select r_component_id from dmi_package where r_workflow_id = '" + running.get(0) + "'"));
		assertEquals("", dql("select r_lock_owner from dm_document where r_object_id = '" + article.articleXmlId + "'").trim());
		assertEquals(1, TestRepository.module(WorkflowHelper.class).getNumberOfRunningWorkflows(new DfId(article.articleId)));
	}

	@Test
	void unknownProcessStopsNothingAndThrowExceptionThrows() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		String old = WorkflowFixture.start(PROCESS, "article_folder", article.articleId);

		Exception e = assertThrows(Exception.class, () -> TestRepository.module(RestartWorkflow.class).restartWorkflow(
				new StartWorkflowModel(article.articleId, "no such process", null, true, false)));
		assertEquals("Cannot find process with name: no such process", e.getMessage());
		// The old id is still the one running workflow, so the failed process lookup stopped
		// nothing.
		assertEquals(old, dql("select r_object_id from dm_workflow where r_runtime_state = 1"));
		assertEquals("x", assertThrows(DfException.class, () -> TestRepository.module(WorkflowHelper.class).throwException("x")).getMessage());
	}

	@Test
	void aWorkflowIsFoundByProcessAndObjectName() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		WorkflowFixture.start(PROCESS, "article_folder", article.articleId);

		assertTrue(WorkflowUtil.checkWorkflowExists(PROCESS, ArticleFixture.NAME, TestRepository.session()));
		// The quote in this name must not break the lookup; no workflow has that object name, so
		// the answer is false.
		assertFalse(WorkflowUtil.checkWorkflowExists(PROCESS, "O'Brien_Article", TestRepository.session()));
	}
}
