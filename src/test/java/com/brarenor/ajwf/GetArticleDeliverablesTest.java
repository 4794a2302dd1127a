/*
 * Tests GetArticleDeliverables against a fresh in-memory repository holding one article whose
 * stage folder has a Work folder with an article XML and an ESM file, plus a jobsheet that asks
 * for online media but not a print PDF. Each test seeds its own data, calls the module and
 * compares the status of each returned item type and the counts. The second test varies only the
 * queue item passed in, to check that the date the task was sent decides whether the XML counts as
 * done.
 */
package com.brarenor.ajwf;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.base_objects.ArticleActionItems;
import com.brarenor.ajwf.base_objects.ArticleDeliverables;

class GetArticleDeliverablesTest {

	private static final String STAGE = "/Journals/ABC_2024_1_Article/Stage";

	private String stageId;
	private String jobsheetId;

	/**
	 * Each call starts a new repository, so tests share no data; the ids kept are those returned
	 * for the last statement of each dql call.
	 */
	private void seed() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Journals'",
				"create ajwf_article_folder object set object_name = 'ABC_2024_1_Article', link '/Journals'");
		stageId = dql("create ajwf_stage_folder object set object_name = 'Stage', link '/Journals/ABC_2024_1_Article'");
		dql("create ajwf_work_folder object set object_name = 'Work', link '" + STAGE + "'",
				"create ajwf_workitem object set object_name = 'a_article.xml', set item_type = 'XMLWithBody', link '" + STAGE + "/Work'",
				"create ajwf_workitem object set object_name = 'a_ESM1.mp4', set item_type = 'ESMFile', link '" + STAGE + "/Work'");
		jobsheetId = dql("create ajwf_jobsheet object set object_name = 'a_Jobsheet', set wfinfo_sup_del_onlinemediao = 'Yes', "
				+ "set wfinfo_sup_del_printpdf = 'No', link '" + STAGE + "'");
	}

	/**
	 * The TreeMap sorts by item type, so toString gives a fixed order to compare against; a
	 * repeated item type keeps only its last status.
	 */
	private static Map<String, String> statusByItemType(ArticleActionItems items) {
		Map<String, String> status = new TreeMap<String, String>();
		for (ArticleDeliverables d : items.getArticleDeliverables()) {
			status.put(d.getItemType(), d.getStatus());
		}
		return status;
	}

	@Test
	void checksTheTasksActionItemsAgainstTheStageFolder() throws Exception {
		seed();

		GetArticleDeliverables module = TestRepository.module(GetArticleDeliverables.class);
		ArticleActionItems items = module.getArticleDeliverables(jobsheetId, stageId, "PrepareContent",
				"Manuscript Received - Normalization Task", "", false);

		// PrintPDF is not asked for by the jobsheet; ESMFile is, and counts as mandatory.
		assertEquals("{ESMFile=Done, OnlinePDF=Pending, StyledDocument=Pending, XMLWithBody=Done}", statusByItemType(items).toString());
		assertEquals(3, items.getTotalCount());
		assertEquals(2, items.getDoneCount());
		// Both ESM values come back as strings, so they are compared with "1" and "true".
		assertEquals("1", items.getEsmFileCount());
		assertEquals("true", items.isIsesmPresent());
		assertTrue(items.getIsActionRequired());
		// Every session the module took must be released by the time the call returns.
		assertEquals(0, TestRepository.heldSessions(module));
		// The wrong input of jobs.md: a blank jobsheet id gives an empty result.
		ArticleActionItems none = TestRepository.module(GetArticleDeliverables.class).getArticleDeliverables("", stageId,
				"PrepareContent", "Manuscript Received - Normalization Task", "", false);
		assertNull(none.getArticleDeliverables());
		assertFalse(none.getIsActionRequired());
	}

	@Test
	void aFileNotImportedSinceTheTaskWasSentStaysPending() throws Exception {
		seed();
		// One queue item is dated after the seeded files were created and one before.
		String sentLater = dql("create dmi_queue_item object set date_sent = DATE('01/01/2100')");
		String sentEarlier = dql("create dmi_queue_item object set date_sent = DATE('01/01/2000')");

		// The two calls differ only in the queue item id.
		ArticleActionItems pending = TestRepository.module(GetArticleDeliverables.class).getArticleDeliverables(jobsheetId, stageId,
				"PerformProof", "Pagination", sentLater, true);
		ArticleActionItems done = TestRepository.module(GetArticleDeliverables.class).getArticleDeliverables(jobsheetId, stageId,
				"PerformProof", "Pagination", sentEarlier, true);

		// The XML counts as done only when the task was sent before the file existed; OnlinePDF
		// stays pending in both runs because no such file is seeded.
		assertEquals("{OnlinePDF=Pending, XMLWithBody=Pending}", statusByItemType(pending).toString());
		assertEquals(0, pending.getDoneCount());
		assertEquals("{OnlinePDF=Pending, XMLWithBody=Done}", statusByItemType(done).toString());
		assertEquals(1, done.getDoneCount());
	}
}
