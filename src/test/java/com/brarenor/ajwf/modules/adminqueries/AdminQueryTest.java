/*
 * Tests AdminQuery, which stores author queries with per-language texts and reads them back in
 * pages. The first test adds, pages, filters, edits, links to an image and deletes queries. The
 * others check that bad ids leave the data intact and that an overlong text fails without a held
 * session. The last runs fetches concurrently and checks that each sees all eight queries.
 */
package com.brarenor.ajwf.modules.adminqueries;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

class AdminQueryTest {

	/**
	 * Builds one language entry whose text is given in pieces; the fetch results show the pieces
	 * joined into one sentence.
	 */
	private static AdminQueryLanguageInput lang(String language, String... queries) {
		AdminQueryLanguageInput input = new AdminQueryLanguageInput();
		input.setQueryLanguage(language);
		input.setAdminQuery(queries);
		return input;
	}

	@Test
	void maintainsAndListsAuthorQueries() throws Exception {
		TestRepository.start();
		AdminQuery module = TestRepository.module(AdminQuery.class);
		module.addAdminQuery("Copy Editing", "Affiliation", Arrays.asList(lang("EN", "Please give ", "the affiliation."), lang("DE", "Bitte")));
		module.addAdminQuery("Graphics", "Figure", Arrays.asList(lang("EN", "Figure 1 ", "is blurred.")));
		module.addAdminQuery("Graphics", "Table", Arrays.asList(lang("EN", "Table 2 is cut.")));
		List<String> ids = column("select r_object_id from ajwf_author_query order by r_object_id desc");
		assertEquals(3, ids.size());
		// Seven objects in the author query folder: three queries plus four language entries.
		assertEquals(7, column("select r_object_id from dm_sysobject where any i_folder_id in "
				+ "(select r_object_id from dm_folder where object_name = 'ACDC Author Queries')").size());

		// Pages hold twice itemsPage rows, newest first.
		List<AdminQueryResults> page1 = module.fetchAuthorQueries("", "%%", 0, 1, 1, "");
		// With itemsPage 1, page 1 holds the two newest queries and page 2 holds only the oldest.
		assertEquals(Arrays.asList(ids.get(0), ids.get(1)), Arrays.asList(page1.get(0).getAuthorObjectId().getId(), page1.get(1).getAuthorObjectId().getId()));
		List<AdminQueryResults> page2 = module.fetchAuthorQueries("", "%%", 0, 2, 1, "");
		assertEquals(1, page2.size());
		AdminQueryResults first = page2.get(0);
		assertEquals("Copy Editing|Affiliation|Please give the affiliation.|Bitte",
				first.getDepartment() + "|" + first.getSummary() + "|" + first.getQueryEn() + "|" + first.getQueryDe());
		// The second argument is a LIKE pattern matched against the query text regardless of case,
		// since upper-case BLURRED finds "is blurred".
		assertEquals(2, module.fetchAuthorQueries("Graphics", "%%", 0, 1, 10, "").size());
		assertEquals("Figure", module.fetchAuthorQueries("", "%BLURRED%", 0, 1, 10, "").get(0).getSummary());

		// Passing only English keeps the stored German text, as the next assertion shows.
		module.editAdminQuery(ids.get(2), "Proofing", "Affiliations", Arrays.asList(lang("EN", "Give all affiliations.")));
		// An id in the last argument fetches just that query, with the paging values zero.
		AdminQueryResults edited = module.fetchAuthorQueries("", "", 0, 0, 0, ids.get(2)).get(0);
		assertEquals("Proofing|Affiliations|Give all affiliations.|Bitte",
				edited.getDepartment() + "|" + edited.getSummary() + "|" + edited.getQueryEn() + "|" + edited.getQueryDe());

		String folderId = dql("create ajwf_graphics_type_wf object set object_name = 'Web', link '/ACDC Support Objects/Temp'");
		String imageId = dql("create ajwf_image_workitem object set object_name = 'Fig1.jpg', set title = 'Fig1', link '/ACDC Support Objects/Temp/Web'");
		// Relates the image to the Figure query, so fetching by the Web folder returns the image
		// title with that query's English text.
		dql("create ajwf_imageworkitem2autho object set relation_name = 'ajwf_imageworkitem2autho', set parent_id = '" + imageId
				+ "', set child_id = '" + ids.get(1) + "'");
		List<ImageAuthorQueryResults> images = module.fetchImageAuthorQueries(folderId);
		assertEquals("Fig1|" + ids.get(1) + "|Figure 1 is blurred.", images.get(0).getTitle() + "|" + images.get(0).getAuthorId() + "|" + images.get(0).getQueryEn());

		module.deleteAdminQuery(ids.get(2));
		// Deleting the oldest query also removes its two language entries, leaving the other two
		// queries' one entry each.
		assertEquals(ids.subList(0, 2), column("select r_object_id from ajwf_author_query order by r_object_id desc"));
		assertEquals(2, column("select r_object_id from ajwf_query_language").size());
	}

	@Test
	void wrongInputsChangeNothing() throws Exception {
		TestRepository.start();
		AdminQuery module = TestRepository.module(AdminQuery.class);
		module.addAdminQuery("Graphics", "Figure", Arrays.asList(lang("EN", "Figure 1 is blurred.")));

		assertEquals(1, module.fetchAuthorQueries("", "%%", 0, 1, 10, "").size());
		assertTrue(module.fetchImageAuthorQueries("0000000000000000").isEmpty());
		// An id other than the stored query's throws NullPointerException and deletes nothing.
		assertThrows(NullPointerException.class, () -> module.deleteAdminQuery("0000000000000000"));
		assertEquals(1, column("select r_object_id from ajwf_author_query").size());
	}

	@Test
	void failedLanguageSaveReachesTheCaller() throws Exception {
		TestRepository.start();
		AdminQuery module = TestRepository.module(AdminQuery.class);
		// A 2001-character English text makes saving its language entry fail.
		char[] text = new char[2001];
		Arrays.fill(text, 'x');
		assertThrows(Exception.class, () -> module.addAdminQuery("Graphics", "Long", Arrays.asList(lang("EN", new String(text)))));
		assertEquals(0, TestRepository.heldSessions(module));
	}

	@Test
	void concurrentFetchesEachListEveryQuery() throws Exception {
		TestRepository.start();
		AdminQuery module = TestRepository.module(AdminQuery.class);
		for (int i = 0; i < 8; i++) {
			module.addAdminQuery("Graphics", "Figure " + i, Arrays.asList(lang("EN", "Figure " + i), lang("DE", "Abbildung " + i)));
		}
		// Four threads run four fetches per round for ten rounds on one module instance, and each
		// fetch must still return all eight queries.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			for (int round = 0; round < 10; round++) {
				List<Future<List<AdminQueryResults>>> fetches = new java.util.ArrayList<>();
				for (int t = 0; t < 4; t++) {
					fetches.add(pool.submit(() -> module.fetchAuthorQueries("", "%%", 0, 1, 10, "")));
				}
				for (Future<List<AdminQueryResults>> fetch : fetches) {
					assertEquals(8, fetch.get().size());
				}
			}
		} finally {
			pool.shutdown();
		}
	}
}
