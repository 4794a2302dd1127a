/*
 * Runs createEsmXmlFile on a seeded article and checks the stored document: it is named after the
 * article plus _ESM, with no extension, sits in /ACDC Support Objects, and its content names the
 * article's first ESM file. The local work directory named esm_ plus the article name must be gone
 * afterwards.
 */
package com.brarenor.ajwf.modules.esmFiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;

class CreateEsmXmlTest {

	@Test
	void esmXmlIsStoredInTheSupportFolderAndTheWorkDirectoryRemoved() throws Exception {
		IDfSession session = TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();

		String id = TestRepository.module(CreateEsmXml.class).createEsmXmlFile(article.articleId);

		IDfSysObject xml = (IDfSysObject) session.getObject(new DfId(id));
		assertEquals("ABC_2024_123_Article_ESM", xml.getObjectName());
		// The FOLDER predicate and the name together must find exactly the returned id.
		assertEquals(id, TestRepository.dql("select r_object_id from dm_document where FOLDER('/ACDC Support Objects') "
				+ "and object_name = 'ABC_2024_123_Article_ESM'"));
		assertTrue(new String(xml.getContent().readAllBytes(), StandardCharsets.UTF_8).contains("FileName=\"ABC_2024_123_Article_ESM1.txt\""));
		// The work directory used to build the XML is removed once the document is stored.
		assertFalse(new File("target/ajwf/work/esm_" + ArticleFixture.NAME).exists());
	}
}
