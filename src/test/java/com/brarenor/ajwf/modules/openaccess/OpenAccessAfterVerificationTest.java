/*
 * Tests listing open-access articles that wait for verification and processing the verification.
 * seed sets the article's received date, creates an Open Access audit naming ABC_OA.zip in its
 * comments and starts the verification workflow. Confirming copies that package from the
 * verification folder to the open-access folder, marks the article and audit, and finishes the
 * queue item. Empty inputs change nothing, and a missing package throws with the workitem left in
 * runtime state 1.
 */
package com.brarenor.ajwf.modules.openaccess;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.WorkflowFixture;

class OpenAccessAfterVerificationTest {

	/**
	 * The package named in the audit comments; processing copies it to DESTINATION.
	 */
	private static final Path SOURCE = Paths.get("target/ajwf/openaccess/verification/ABC_OA.zip");
	private static final Path DESTINATION = Paths.get("target/ajwf/openaccess/ABC_OA.zip");

	/** An open-access article waiting in the verification task, with its audit naming the package file. */
	private static String[] seed() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		// The list call filters on this received date, so it must match the date passed in the
		// test.
		dql("update ajwf_article_folder objects set article_received_date = date('05/03/2024 10:00:00','dd/mm/yyyy hh:mi:ss') where r_object_id = '"
				+ article.articleId + "'");
		String audit = dql("create ajwf_user_action_audit object set zss_obj_id = '" + article.articleId + "', set zss_task_name = 'Open Access', "
				+ "set zss_obj_stage = 'PerformProof', set zss_task_progress = 'Ready', set zss_comments = 'ABC_OA.zip', "
				+ "link '/ACDC Support Objects/Audits'");
		String workitem = WorkflowFixture.workitem(WorkflowFixture.start("AJWF Open Access Verification", "article_folder", article.articleId));
		// Index 0 is the article, 1 the workitem, 2 the audit.
		return new String[] { article.articleId, workitem, audit };
	}

	@Test
	void listsTheArticleAndRecordsTheVerification() throws Exception {
		String[] s = seed();
		Files.createDirectories(SOURCE.getParent());
		Files.write(SOURCE, "package".getBytes());
		// Removing the destination first means its content afterwards proves the copy was made.
		Files.deleteIfExists(DESTINATION);
		OpenAccessAfterVerification module = TestRepository.module(OpenAccessAfterVerification.class);

		// The issue number and date match the seeded article, giving exactly one entry.
		List<OAArticle> list = module.getOpenAccessArticlesList("123", "05/03/2024");
		assertEquals(1, list.size());
		assertEquals(s[1], list.get(0).getWorkitemID());
		assertEquals(s[0], list.get(0).getArticleObjectID());
		assertEquals(ArticleFixture.NAME, list.get(0).getArticleName());

		// true confirms the verification; the last argument is recorded as the audit's acquirer.
		module.processAfterVerification(s[1], true, s[0], "jdoe");

		assertEquals("Confirmed", dql("select zss_oa_verification from ajwf_article_folder where r_object_id = '" + s[0] + "'"));
		assertEquals("1", dql("select count(*) from ajwf_article_folder where zsb_is_open_access = true"));
		assertEquals("Finished", dql("select zss_submit_action from ajwf_user_action_audit where r_object_id = '" + s[2] + "'"));
		assertEquals("jdoe", dql("select zss_acquired_by from ajwf_user_action_audit where r_object_id = '" + s[2] + "'"));
		assertEquals("finished", dql("select task_state from dmi_queue_item where item_id = '" + s[1] + "'"));
		assertEquals("package", new String(Files.readAllBytes(DESTINATION)));
		// Empty issue and date give an empty list, not every article.
		assertTrue(module.getOpenAccessArticlesList("", "").isEmpty());
	}

	@Test
	void wrongInputsChangeNothing() throws Exception {
		String[] s = seed();
		OpenAccessAfterVerification module = TestRepository.module(OpenAccessAfterVerification.class);

		assertTrue(module.getOpenAccessArticlesList("zz", "notadate").isEmpty());
		// Empty ids return without throwing, and the workitem stays in runtime state 0.
		module.processAfterVerification("", false, "", "");
		assertEquals("0", dql("select r_runtime_state from dmi_workitem where r_object_id = '" + s[1] + "'"));
	}

	@Test
	void missingPackageFailsTheVerification() throws Exception {
		String[] s = seed();
		// Without the package the processing must throw RuntimeException.
		Files.deleteIfExists(SOURCE);
		OpenAccessAfterVerification module = TestRepository.module(OpenAccessAfterVerification.class);

		assertThrows(RuntimeException.class, () -> module.processAfterVerification(s[1], true, s[0], "jdoe"));
		assertEquals("1", dql("select r_runtime_state from dmi_workitem where r_object_id = '" + s[1] + "'"));
	}
}
