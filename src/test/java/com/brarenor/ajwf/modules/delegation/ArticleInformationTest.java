/*
 * Tests ArticleInformation.articleInformation, which lists an article's open user tasks from its
 * user action audits. Each entry carries the article name and the lifecycle state of the matching
 * article status object.
 */
package com.brarenor.ajwf.modules.delegation;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;

class ArticleInformationTest {

	@Test
	void listsTheOpenUserTasksOfTheArticle() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		// This status object is expected to match the fixture article and supplies the Fresh
		// revision. The audit's Ready progress is reported as Dormant in the performers field.
		dql("create ajwf_article_status object set zss_article_id = '123', set zss_progress = 'Ready', set zss_lifecycle_state = 'Fresh'");
		String audit = dql("create ajwf_user_action_audit object set zss_obj_id = '" + article.articleId + "', set zss_task_name = 'Pagination', "
				+ "set zss_obj_stage = 'PerformProof', set zss_assigned_to = 'pagination_perform_proof', set zss_task_progress = 'Ready', "
				+ "link '/ACDC Support Objects/Audits'");
		ArticleInformation module = TestRepository.module(ArticleInformation.class);

		List<ArticleInformationOutput> tasks = module.articleInformation(article.articleId);

		assertEquals(1, tasks.size());
		ArticleInformationOutput task = tasks.get(0);
		assertEquals(audit, task.getAudOid());
		assertEquals(ArticleFixture.NAME, task.getObjectName());
		assertEquals("Pagination", task.getTaskNames());
		assertEquals("pagination_perform_proof", task.getGroupName());
		assertEquals("PerformProof", task.getArticleStage());
		assertEquals("Dormant", task.getPerformers());
		assertEquals("Fresh", task.getRevision());
		// An id other than the seeded article's gives an empty list.
		assertTrue(module.articleInformation("0000000000000000").isEmpty());
	}
}
