/*
 * Checks that an article's revision info is read from the stage folder that matches the article's
 * current stage. The article is at PerformProof and has two stage folders with counters 0 and 2.
 * The expected counter of 2, with the revision flag set, shows the PerformProof folder was read
 * and the PrepareContent one was not.
 */
package com.brarenor.ajwf.modules.revision;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.common.DfId;

class RevisionModuleTest {

	@Test
	void readsTheCountOfTheCurrentStageFolder() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Journals'");
		String articleId = dql("create ajwf_article_folder object set object_name = 'ABC_2024_1_Article', set article_stage = 'PerformProof', link '/Journals'");
		dql("create ajwf_stage_folder object set object_name = 'Prepare Content', set stage_name = 'PrepareContent', set revision_counter = 0, link '/Journals/ABC_2024_1_Article'");
		// Kept so the failing call below can pass a stage folder id where an article id is
		// expected.
		String stageId = dql("create ajwf_stage_folder object set object_name = 'Perform Proof', set stage_name = 'PerformProof', set revision_counter = 2, link '/Journals/ABC_2024_1_Article'");

		RevisionInfo info = TestRepository.module(RevisionModule.class).getRevisionInfo(new DfId(articleId));

		assertEquals(2, info.getRevisionCounter());
		assertTrue(info.getIsRevision());
		// The wrong input of jobs.md: an id that is no article fails at the fetch.
		assertThrows(Exception.class, () -> TestRepository.module(RevisionModule.class).getRevisionInfo(new DfId(stageId)));
	}
}
