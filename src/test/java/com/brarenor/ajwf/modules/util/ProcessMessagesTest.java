/*
 * Checks that a message stored for a form through the message service is read back by the module
 * under the same form name, quote included, and that a form with no stored message yields an empty
 * string.
 */
package com.brarenor.ajwf.modules.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.common.util.MsgService;
import com.documentum.fc.client.IDfSession;

class ProcessMessagesTest {

	@Test
	void readsBackTheMessageOfTheForm() throws Exception {
		IDfSession session = TestRepository.start();
		new MsgService("form'1").storeMessage(session, "UpdateArticlesIssue failed: second");
		ProcessMessages module = TestRepository.module(ProcessMessages.class);

		assertEquals("UpdateArticlesIssue failed: second", module.getMessage("form'1"));
		// The wrong input of jobs.md: an unknown form has no message.
		assertEquals("", module.getMessage("unknown"));
	}
}
