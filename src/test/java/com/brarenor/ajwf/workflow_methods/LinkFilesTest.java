/*
 * Checks that linkFiles adds a link to the target folder for each document given by id, and that
 * linking a document to the same folder again adds nothing. The documents keep their Temp link as
 * well, so the target gains links and nothing is moved.
 */
package com.brarenor.ajwf.workflow_methods;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

class LinkFilesTest {

	@Test
	void linksEachDocumentOnce() throws Exception {
		TestRepository.start();
		String folderId = dql("create dm_folder object set object_name = 'Target', link '/ACDC Support Objects'");
		String a = dql("create dm_document object set object_name = 'a.pdf', link '/ACDC Support Objects/Temp'");
		String b = dql("create dm_document object set object_name = 'b.pdf', link '/ACDC Support Objects/Temp'");
		LinkFiles module = TestRepository.module(LinkFiles.class);

		module.linkFiles(new String[] { a, b }, folderId);
		// a is already in Target; the repeat call must not add a second link.
		module.linkFiles(new String[] { a }, folderId);

		assertEquals(Arrays.asList("a.pdf", "b.pdf"),
				column("select object_name from dm_document where FOLDER('/ACDC Support Objects/Target') order by object_name"));
		assertEquals(Arrays.asList("2"), column("select count(*) from dm_document where FOLDER('/ACDC Support Objects/Temp')"));
		// a has two i_folder_id values, Temp and Target, with no duplicate Target entry.
		assertEquals(2, column("select i_folder_id from dm_document where r_object_id = '" + a + "'").size());
	}
}
