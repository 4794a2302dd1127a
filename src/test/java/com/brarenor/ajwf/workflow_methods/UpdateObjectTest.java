/*
 * Checks that updateAttribute sets one attribute on an object given by type and id, that a value
 * with a single quote is stored unchanged, and that an unknown type raises a DfException to the
 * caller.
 */
package com.brarenor.ajwf.workflow_methods;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.common.DfException;

class UpdateObjectTest {

	@Test
	void setsOneAttribute() throws Exception {
		TestRepository.start();
		String id = dql("create ajwf_article_folder object set object_name = 'ABC_2024_1_Article', link '/ACDC Support Objects'");
		UpdateObject module = TestRepository.module(UpdateObject.class);

		// The value holds a single quote, the DQL string delimiter; it must come back unchanged in
		// the check below.
		module.updateAttribute("ajwf_article_folder", id, "article_status", "O'Brien checked");
		// The wrong input of jobs.md: the failed update reaches the caller.
		assertThrows(DfException.class, () -> module.updateAttribute("no_such_type", id, "article_status", "v"));

		assertEquals(Arrays.asList("O'Brien checked"), column("select article_status from ajwf_article_folder where r_object_id = '" + id + "'"));
	}
}
