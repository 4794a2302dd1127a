/*
 * Exercises the delegation module against a test repository. seed puts a German article's workflow
 * at the Pagination task, creates an open audit for that task and returns the module. Each test
 * then delegates to a user or a department and reads back audit, workitem and workflow rows by
 * DQL. The id fields are filled by seed and carry ids from seeding to the assertions, so every
 * test must call seed first. Failing input is expected to throw while leaving the audit and
 * workitem as seeded, and successful calls must leave no held session or open collection behind.
 */
package com.brarenor.ajwf.modules.delegation;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.WorkflowFixture;

class DelegateTaskTest {

	private static final String PROCESS = "AJWF Initiate Processing After eProofing";
	private static final String GROUP = "pagination_perform_proof";

	private String articleId;
	private String workflowId;
	private String workitemId;
	private String auditId;

	/** A German article in the Pagination task of its workflow, with the task's open audit. */
	private DelegateTask seed() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		articleId = article.articleId;
		// The language is changed before the workflow starts, so anything that later reads the
		// article sees De.
		dql("update ajwf_article_folder objects set article_language = 'De' where r_object_id = '" + articleId + "'");
		// The audit starts Ready and assigned to the group; delegateTask later writes its submit
		// action, and the failure tests check that this attribute stays blank.
		auditId = dql("create ajwf_user_action_audit object set zss_obj_id = '" + articleId + "', set zss_task_name = 'Pagination', "
				+ "set zss_obj_stage = 'PerformProof', set zss_assigned_to = '" + GROUP + "', set zss_task_progress = 'Ready', "
				+ "link '/ACDC Support Objects/Audits'");
		workflowId = WorkflowFixture.start(PROCESS, "article_folder", articleId);
		workitemId = WorkflowFixture.workitem(workflowId);
		return TestRepository.module(DelegateTask.class);
	}

	/**
	 * Reads one attribute of one audit row; attr is spliced into the select list as given.
	 */
	private static String audit(String attr, String id) throws Exception {
		return dql("select " + attr + " from ajwf_user_action_audit where r_object_id = '" + id + "'");
	}

	@Test
	void listsTheDepartmentsTheArticleCanGoTo() throws Exception {
		DelegateTask module = seed();
		// For the Pagination task the module returns these two departments in this order, while an
		// id of "x" with Translation gives an empty list rather than an exception.
		assertEquals(List.of("Master Copy", "Translation"), module.getDepartmentList(articleId, "Pagination", 2));
		assertTrue(module.getDepartmentList("x", "Translation", 2).isEmpty());
		// Zero held sessions shows the module released every session it took, even after the empty
		// lookup.
		assertEquals(0, TestRepository.heldSessions(module));
	}

	@Test
	void delegatesToAUserWhoThenAcquires() throws Exception {
		DelegateTask module = seed();
		dql("create dm_user object set user_name = 'John Doe', set user_login_name = 'jdoe'");
		// A null last argument means no department, so the task goes to the user whose login is
		// the third argument.
		DelegateTakInput input = new DelegateTakInput(articleId, GROUP, "jdoe", "V", auditId, null);

		module.delegateTask(input);
		assertEquals("Delegated", audit("zss_submit_action", auditId));
		assertEquals("OVERRULED", audit("zss_completion_type", auditId));
		// Delegation leaves a second audit for the article; excluding the seeded audit id picks
		// out the new one.
		String newAudit = dql("select r_object_id from ajwf_user_action_audit where zss_obj_id = '" + articleId + "' and r_object_id <> '" + auditId + "'");
		assertEquals("jdoe", audit("zss_assigned_to", newAudit));
		assertEquals("jdoe", audit("zss_acquired_by", newAudit));
		assertEquals("jdoe", dql("select r_performer_name from dmi_workitem where r_object_id = '" + workitemId + "'"));

		// Called after delegateTask: the workitem reaches runtime state 1 and the performer stays
		// the delegated user.
		module.acquireIfDelegatedToUser(input);
		assertEquals("1", dql("select r_runtime_state from dmi_workitem where r_object_id = '" + workitemId + "'"));
		assertEquals("jdoe", dql("select r_performer_name from dmi_workitem where r_object_id = '" + workitemId + "'"));
		assertEquals(0, TestRepository.openCollections(module));
	}

	@Test
	void delegationToADepartmentRestartsTheWorkflow() throws Exception {
		DelegateTask module = seed();

		// An empty user and a department name: instead of reassigning the workitem, the workflow
		// is restarted for that department.
		module.delegateTask(new DelegateTakInput(articleId, GROUP, "", "V", auditId, "Master Copy"));

		assertEquals("Delegated", audit("zss_submit_action", auditId));
		// Exactly one running workflow, and it is not the seeded one, so the old workflow stopped
		// and a new one began.
		List<String> running = column("select r_object_id from dm_workflow where r_runtime_state = 1");
		assertEquals(1, running.size());
		assertTrue(!running.contains(workflowId));
		assertEquals(ArticleFixture.NAME + " - " + PROCESS, dql("select object_name from dm_workflow where r_object_id = '" + running.get(0) + "'"));
		// Name and value are joined with "=" so one assertion checks the single variable the new
		// workflow carries.
		assertEquals("in_sendtomc=true", dql("select r_variable_name from dm_workflow where r_object_id = '" + running.get(0) + "'") + "="
				+ dql("select r_variable_value from dm_workflow where r_object_id = '" + running.get(0) + "'"));
	}

	@Test
	void unknownAuditFailsBeforeAnythingChanges() throws Exception {
		DelegateTask module = seed();
		// The audit id is not the seeded one; the call must throw and leave the performer as
		// pagination.
		assertThrows(Exception.class, () -> module.delegateTask(new DelegateTakInput(articleId, GROUP, "jdoe", "V", "0800000000000999", null)));
		assertEquals("pagination", dql("select r_performer_name from dmi_workitem where r_object_id = '" + workitemId + "'"));
		// trim lets a blank attribute value compare equal to the empty string.
		assertEquals("", audit("zss_submit_action", auditId).trim());
	}

	@Test
	void noWorkitemForTheGroupFailsBeforeTheAuditChanges() throws Exception {
		DelegateTask module = seed();
		// The workflow has no workitem for the group tagging, so the call throws RuntimeException;
		// the single audit row afterwards shows no new audit was created either.
		assertThrows(RuntimeException.class, () -> module.delegateTask(new DelegateTakInput(articleId, "tagging", "jdoe", "V", auditId, null)));
		assertEquals("", audit("zss_submit_action", auditId).trim());
		assertEquals(1, column("select r_object_id from ajwf_user_action_audit").size());
	}
}
