/*
 * Checks manageArticleHistory, which writes ajwf_article_history entries for an article folder
 * given by its id. The first test seeds a Journals cabinet, a vendor for journal ABC, an article
 * folder and its Article History work folder, then records a Started and a Finished action. The
 * first entry must be closed with a completed_on once the second opens, and the module must leave
 * no sessions held or collections open. The second test shows that an article name with no
 * underscore still gets its entry.
 */
package com.brarenor.ajwf.workflow_methods;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

class CreateArticleHistoryTest {

	@Test
	void closesTheOpenEntryBeforeOpeningTheNext() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Journals'",
				"create ajwf_vendor_information object set journal_id = 'ABC', set vendor_name = 'vendor1'");
		String articleId = dql("create ajwf_article_folder object set object_name = 'ABC_2024_1_Article', set article_stage = 'PrepareContent', "
				+ "set article_status = 'Copy Editing', set article_execution_count = 1, link '/Journals'");
		String historyFolderId = dql("create ajwf_work_folder object set object_name = 'Article History', link '/Journals/ABC_2024_1_Article'");
		CreateArticleHistory module = TestRepository.module(CreateArticleHistory.class);

		module.manageArticleHistory("Started", "Copy Editing", articleId);
		// The status argument is Quality Check, yet the entry stores Copy Editing, the folder's
		// article_status.
		module.manageArticleHistory("Finished", "Quality Check", articleId);
		// The wrong input of jobs.md: no article folder, so no entry.
		module.manageArticleHistory("a", "b", "0000000000000000");
		// Counted after all three calls, including the one that wrote nothing, so that path must
		// also release its sessions and collections.
		assertEquals(0, TestRepository.heldSessions(module));
		assertEquals(0, TestRepository.openCollections(module));

		String entries = "ajwf_article_history (all) where article_object_id = '" + articleId + "' order by r_object_id";
		assertEquals(Arrays.asList("Started", "Finished"), column("select article_action from " + entries));
		assertEquals(Arrays.asList("Copy Editing", "Copy Editing"), column("select article_status from " + entries));
		// The ACL name joins vendor1, the vendor stored for journal ABC, with _article_folder_acl;
		// the article folder has no journal_id, only the ABC prefix of its name.
		assertEquals(Arrays.asList("vendor1_article_folder_acl", "vendor1_article_folder_acl"), column("select acl_name from " + entries));
		// Both entries are linked into the Article History folder under the article.
		assertEquals(Arrays.asList(historyFolderId, historyFolderId), column("select i_folder_id from " + entries));
		java.util.List<String> completed = column("select completed_on from " + entries);
		// completed_on reads as the text nulldate when unset: the first entry was closed, the
		// second is still open.
		assertNotEquals("nulldate", completed.get(0));
		assertEquals("nulldate", completed.get(1));
		// Counting with (all), over every version, still gives two, so closing the first entry
		// left no extra rows.
		assertEquals(2, column("select r_object_id from ajwf_article_history (all)").size());
	}

	@Test
	void anArticleNameWithoutUnderscoreGetsItsEntry() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Journals'");
		// The name has no underscore and no vendor object exists; the test asks only that an entry
		// still be written.
		String articleId = dql("create ajwf_article_folder object set object_name = 'ABCArticle', link '/Journals'");
		dql("create ajwf_work_folder object set object_name = 'Article History', link '/Journals/ABCArticle'");

		TestRepository.module(CreateArticleHistory.class).manageArticleHistory("Started", "Copy Editing", articleId);

		assertEquals(Arrays.asList("Started"), column("select article_action from ajwf_article_history where article_object_id = '" + articleId + "'"));
	}
}
