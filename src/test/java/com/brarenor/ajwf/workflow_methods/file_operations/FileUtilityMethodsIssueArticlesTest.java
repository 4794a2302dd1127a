/*
 * Checks the HTML table rows generatIssueArticlesStr builds from seven parallel arrays, one
 * element per article. Arrays of unequal length are expected to end in
 * ArrayIndexOutOfBoundsException.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

/** J24: the issue article table of FileUtilityMethods. */
class FileUtilityMethodsIssueArticlesTest {

	@Test
	void buildsTenRowsAnArticle() throws Exception {
		TestRepository.start();
		FileUtilityMethods module = TestRepository.module(FileUtilityMethods.class);
		String[] two = { "a", "b" };

		List<String> rows = module.generatIssueArticlesStr(new String[] { "A1", "A2" }, new String[] { "10.1/a1", "10.1/a2" },
				new String[] { "1", "2" }, two, two, two, two);

		// Two articles give 22 rows: the table's opening and closing tags plus ten rows each. The
		// DOI is the third row of an article, so for the second article it sits at index 1 + 10 +
		// 2 = 13.
		assertEquals(22, rows.size());
		assertEquals("<table>", rows.get(0));
		assertEquals("<tr><td><font color=#2F6AB3><b>Article DOI:</b></font></td><td style=\"padding-left:35px;\">10.1/a2</td></tr>", rows.get(13));
		assertEquals("</table>", rows.get(21));
		// The wrong input of jobs.md: arrays of unequal length.
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> module.generatIssueArticlesStr(two, two, two, new String[] { "x" }, two, two, two));
	}
}
