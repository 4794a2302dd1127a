/*
 * Seeds a Delivery folder in Prepare Content holding an article XML, a PNG and a jobsheet, then
 * calls addStage300Attachments for Perform Proof/Work. It checks the names in the target, that
 * every session held by the module is released and that the delivery items stay in place.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;

class FileUtilityMethodsStage300Test {

	@Test
	void stage200DeliveriesAreCopiedTo300AndRenamedForEproofing() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		String delivery = ArticleFixture.PATH + "/Prepare Content/Delivery";
		dql("create ajwf_delivery_folder object set object_name = 'Delivery', link '" + ArticleFixture.PATH + "/Prepare Content'");
		for (String name : new String[] { "ABC_2024_123_article.xml", "web.png", "ABC_2024_123_Jobsheet.xml" }) {
			dql("create ajwf_workitem object set object_name = '" + name + "', link '" + delivery + "', setfile '" + ArticleFixture.SEED
					+ "esm1.txt' with content_format = '" + (name.endsWith(".png") ? "png" : "xml") + "'");
		}
		String target = ArticleFixture.PATH + "/Perform Proof/Work";

		FileUtilityMethods module = TestRepository.module(FileUtilityMethods.class);
		module.addStage300Attachments(target, article.work300Id, ArticleFixture.NAME);
		// Its own session, the rename's and the folder lookup's are all released.
		assertEquals(0, TestRepository.heldSessions(module));

		// The list is sorted by name. web.png is expected back as ABC_2024_123_Fig1_HTML.png, and
		// no name containing Jobsheet appears in it.
		assertEquals(List.of("ABC_2024_123_Article_ESM1.txt", "ABC_2024_123_Fig1_HTML.png", "ABC_2024_123_article.xml",
				"ABC_2024_123_article.xml"), TestRepository.column("select object_name from ajwf_workitem where FOLDER('" + target
						+ "') order by object_name"));
		// The delivery folder still holds its three items, so the files were copied, not moved.
		assertEquals(3, TestRepository.column("select object_name from ajwf_workitem where FOLDER('" + delivery + "')").size());
	}
}
