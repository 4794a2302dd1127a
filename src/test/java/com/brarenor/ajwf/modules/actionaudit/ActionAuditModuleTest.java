/*
 * Exercises ActionAuditModule's user and integration-system audits on one article folder with
 * stage PrepareContent. The first test walks both audit kinds from creation to closing and checks
 * the stored attributes. The second checks that ids other than the article's find nothing and
 * write nothing. The third checks that a second package audit replaces the first as current, and
 * that closing with nothing open throws AuditFailedException.
 */
package com.brarenor.ajwf.modules.actionaudit;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.audits.AuditFailedException;
import com.documentum.fc.client.IDfSysObject;

class ActionAuditModuleTest {

	private static final String ARTICLE = "ABC_2024_7_Article";

	private static String seedArticle() throws Exception {
		TestRepository.start();
		return dql("create ajwf_article_folder object set object_name = '" + ARTICLE + "', set article_stage = 'PrepareContent', "
				+ "link '/ACDC Support Objects/Temp'");
	}

	@Test
	void auditsAreCreatedQueriedAndClosed() throws Exception {
		String id = seedArticle();
		ActionAuditModule module = TestRepository.module(ActionAuditModule.class);

		// The user audit is created, initiated and then updated, which leaves its progress In
		// Progress.
		module.createUserActionAudit(id, "Copy Editing", "05/31/2024", "copy_editors", "PrepareContent");
		module.createIntSystemActionAudit(id, "PDF Generation", "PDF", "", "BREEZE", "INPUT", true);
		module.initiateActionAudit(id, "Copy Editing");
		module.updateUserActionAudit(id, "Copy Editing", "PrepareContent");
		assertEquals("In Progress", dql("select zss_task_progress from ajwf_user_action_audit where zss_obj_id = '" + id + "'"));
		// While the system audit is open, its task name is found and discard is false. After
		// closing, the name is empty and discard becomes true.
		assertEquals("PDF Generation", module.getTaskNameForSystemAudit(id, "PDF", "Auto", "BREEZE"));
		assertFalse(module.checkForDiscardPackageSystemAudit(id, "PDF", "Auto", "BREEZE", "PDF Generation"));

		module.closeActionAuditUser(id, "Copy Editing", "Copy Editing", "Manual", "Finished", "SUCCESS", "qc_team", "done");
		module.closeActionAuditIntSystem(id, "PDF Generation", "Auto", "PDF", "SUCCESS", "INPUT", "BREEZE");

		assertEquals("", module.getTaskNameForSystemAudit(id, "PDF", "Auto", "BREEZE"));
		assertTrue(module.checkForDiscardPackageSystemAudit(id, "PDF", "Auto", "BREEZE", "PDF Generation"));
		IDfSysObject user = (IDfSysObject) TestRepository.session().getObjectByQualification("ajwf_user_action_audit where zss_obj_id = '" + id + "'");
		// Closing records the stage, group, submit action, Completed progress, send-to group and
		// comments, and sets the acquirer to the logged-in user.
		assertEquals(ARTICLE + "|PrepareContent|copy_editors|Finished|Completed|qc_team|done", String.join("|", user.getString("zss_object_name"),
				user.getString("zss_obj_stage"), user.getString("zss_assigned_to"), user.getString("zss_submit_action"),
				user.getString("zss_task_progress"), user.getString("zss_send_to"), user.getString("zss_comments")));
		assertEquals(TestRepository.session().getLoginUserName(), user.getString("zss_acquired_by"));
		// The closed system audit stays current, gains a completion date and keeps the receipt
		// flag passed as true at creation.
		assertEquals("SUCCESS", dql("select zss_completion_type from ajwf_int_system_audit where zsb_is_current = true"
				+ " and zst_completed_on is not nulldate and zsb_is_receipt_required = true and zss_obj_stage = 'PrepareContent'"));
	}

	@Test
	void unknownObjectFindsNoAuditAndWritesNone() throws Exception {
		seedArticle();
		ActionAuditModule module = TestRepository.module(ActionAuditModule.class);

		assertEquals("", module.getTaskNameForSystemAudit("0000000000000000", "PDF", "Auto", "BREEZE"));
		assertTrue(module.checkForDiscardPackageSystemAudit("0900000000000999", "PDF", "Auto", "BREEZE", "PDF Generation"));
		// For an unmatched id, a system audit throws RuntimeException and a user audit throws
		// AuditFailedException. Neither leaves an audit object.
		assertThrows(RuntimeException.class,
				() -> module.createIntSystemActionAudit("0900000000000999", "PDF Generation", "PDF", "", "BREEZE", "INPUT", true));
		assertThrows(AuditFailedException.class,
				() -> module.createUserActionAudit("0900000000000999", "Copy Editing", "", "", "PrepareContent"));
		assertEquals(0, TestRepository.heldSessions(module));
		assertTrue(column("select r_object_id from dm_sysobject where r_object_type in ('ajwf_user_action_audit', 'ajwf_int_system_audit')").isEmpty());
	}

	@Test
	void aNewPackageSupersedesTheOpenOneAndClosingNothingFails() throws Exception {
		String id = seedArticle();
		ActionAuditModule module = TestRepository.module(ActionAuditModule.class);
		module.createIntSystemActionAudit(id, "PDF Generation", "PDF", "", "BREEZE", "INPUT", true);
		module.createIntSystemActionAudit(id, "PDF Generation", "PDF", "", "BREEZE", "INPUT", true);

		// Of the two package audits, only the second is still marked current.
		assertEquals(1, column("select r_object_id from ajwf_int_system_audit where zsb_is_current = true").size());
		module.closeActionAuditIntSystem(id, "PDF Generation", "Auto", "PDF", "FAILED", "INPUT", "BREEZE");
		assertTrue(module.checkForDiscardPackageSystemAudit(id, "PDF", "Auto", "BREEZE", "PDF Generation"));
		// Once the FAILED close has ended the current audit, closing it again throws, as does
		// closing a user audit that was never created.
		assertThrows(AuditFailedException.class,
				() -> module.closeActionAuditIntSystem(id, "PDF Generation", "Auto", "PDF", "SUCCESS", "INPUT", "BREEZE"));
		assertThrows(AuditFailedException.class,
				() -> module.closeActionAuditUser(id, "Copy Editing", "", "Manual", "Finished", "", "", ""));
		assertEquals(0, TestRepository.heldSessions(module));
	}
}
