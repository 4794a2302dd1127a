/*
 * Checks setSequenceNumberAndLink, which renames content objects to a prefix, an underscore and
 * their index in the id array, plus an extension from a_content_type, keeps the former name in
 * title and links them into the target folder. A later call first gives the objects already in the
 * target their names back and unlinks them, then handles its own ids.
 */
package com.brarenor.ajwf.workflow_methods;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

class SetSequenceAndLinkTest {

	@Test
	void numbersTheFilesInTheTargetAndUndoesAnEarlierRun() throws Exception {
		TestRepository.start();
		String folderId = dql("create dm_folder object set object_name = 'Target', link '/ACDC Support Objects'");
		String a = dql("create ajwf_contentobject object set object_name = 'fig a', set a_content_type = 'png', link '/ACDC Support Objects/Temp'");
		String b = dql("create ajwf_contentobject object set object_name = 'fig b', set a_content_type = 'jpeg', link '/ACDC Support Objects/Temp'");
		SetSequenceAndLink module = TestRepository.module(SetSequenceAndLink.class);

		module.setSequenceNumberAndLink(new String[] { a, b }, "A12", folderId);
		// Indexes 0 and 1 give A12_0 and A12_1; png stays png but jpeg becomes jpg, and title
		// keeps each former name.
		assertEquals(Arrays.asList("A12_0.png/fig a", "A12_1.jpg/fig b"), column("select object_name || '/' || title from ajwf_contentobject "
				+ "where FOLDER('/ACDC Support Objects/Target') order by object_name"));

		// A second run first gives the files in the target their old names back and unlinks them.
		module.setSequenceNumberAndLink(new String[] { "notAnId", b }, "A12", folderId);
		assertEquals(Arrays.asList("A12_1.jpg"), column("select object_name from ajwf_contentobject where FOLDER('/ACDC Support Objects/Target')"));
		// fig a is back under its old name in Temp only; b, renamed again to A12_1.jpg, also keeps
		// its Temp link.
		assertEquals(Arrays.asList("A12_1.jpg", "fig a"), column("select object_name from ajwf_contentobject where FOLDER('/ACDC Support Objects/Temp') order by object_name"));
	}
}
