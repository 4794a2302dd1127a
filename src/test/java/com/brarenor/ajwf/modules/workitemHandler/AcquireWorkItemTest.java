/*
 * Checks work item handling on a workflow started for a seeded article. Acquiring must set the
 * item's runtime state to 1 and its performer to dmadmin. Acquiring with update must also write
 * the given attribute values onto the article. An id with no work item behind it must fail.
 */
package com.brarenor.ajwf.modules.workitemHandler;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.WorkflowFixture;
import com.documentum.fc.common.DfId;

class AcquireWorkItemTest {

	@Test
	void acquiresTheWorkitemAndUpdatesTheObject() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		String workitem = WorkflowFixture.workitem(WorkflowFixture.start("AJWF Open Access Verification", "article_folder", article.articleId));
		AcquireWorkItem module = TestRepository.module(AcquireWorkItem.class);

		module.acquire(new DfId(workitem));
		assertEquals("1", dql("select r_runtime_state from dmi_workitem where r_object_id = '" + workitem + "'"));
		assertEquals("dmadmin", dql("select r_performer_name from dmi_workitem where r_object_id = '" + workitem + "'"));

		// Names and values are paired by position: article_status gets Verified and
		// article_language gets De.
		module.acquireAndUpdate(new DfId(workitem), new DfId(article.articleId), new String[] { "article_status", "article_language" },
				new String[] { "Verified", "De" });
		assertEquals("Verified", dql("select article_status from ajwf_article_folder where r_object_id = '" + article.articleId + "'"));
		assertEquals("De", dql("select article_language from ajwf_article_folder where r_object_id = '" + article.articleId + "'"));
		assertThrows(Exception.class, () -> module.acquire(new DfId("4a00000000000999")));
	}
}
