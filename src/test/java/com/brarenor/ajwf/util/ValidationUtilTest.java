/*
 * Checks when disableApageSubmitButton reports the A-Page submit button as disabled (true) or
 * enabled (false), against a repository built fresh in each test through DQL. One test covers a
 * rejected issue whose advertisement folder gains a print PDF item. The other passes a
 * comma-separated article list as the second argument and another list as the eighth: the button
 * stays disabled while the eighth list names only part of the second.
 */
package com.brarenor.ajwf.util;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

class ValidationUtilTest {

	@Test
	void aRejectedIssueCanBeResubmittedOnceAnAdvertisementChanged() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Issues'");
		String adFolderId = dql("create ajwf_issue_work_folder object set object_name = 'Advertisement', set zss_folder_type = 'issue_advertisement', link '/Issues'");
		String queueItemId = dql("create dmi_queue_item object set date_sent = DATE('01/01/2020')");
		ValidationUtil module = TestRepository.module(ValidationUtil.class);

		// With no ajwf_advertisement_worki in the advertisement folder, the Rejected case stays
		// disabled; the folder and queue item ids are the ones created just above.
		assertTrue(module.disableApageSubmitButton("Rejected", "", 3, 3, 0, 0, 1, "", adFolderId, queueItemId));
		dql("create ajwf_advertisement_worki object set object_name = 'ad1.pdf', set item_type = 'AdvertisementPrintPDF', link '/Issues/Advertisement'");
		// After an AdvertisementPrintPDF item is linked into /Issues/Advertisement, the same
		// arguments give false, so the result depends on what that folder holds.
		assertFalse(module.disableApageSubmitButton("Rejected", "", 3, 3, 0, 0, 1, "", adFolderId, queueItemId));
		// The wrong input of jobs.md: nothing done yet at the Fresh stage keeps the button disabled.
		assertTrue(module.disableApageSubmitButton("Fresh", "", 0, 0, 0, 0, 0, "", "", ""));
	}

	@Test
	void withBreezeErrorsEveryFailedArticleMustBeReimported() throws Exception {
		TestRepository.start();
		ValidationUtil module = TestRepository.module(ValidationUtil.class);

		// Only A1 of the two listed articles appears in the eighth argument, so the button stays
		// disabled.
		assertTrue(module.disableApageSubmitButton("Fresh", "A1, A2", 0, 0, 0, 0, 0, "A1", "", ""));
		// The eighth argument names both articles, in reverse order and without a space after the
		// comma, and the result is false, so neither order nor spacing matters.
		assertFalse(module.disableApageSubmitButton("Fresh", "A1, A2", 0, 0, 0, 0, 0, "A2,A1", "", ""));
	}
}
