/*
 * Runs the Deliver Content activity on a workitem of the Stage 300 content delivery workflow. The
 * success test clears earlier archives, delivers, then checks for one zip whose entries sit under
 * a folder named after the zip, that no copy stays in the work directory, and that a success audit
 * records the zip name. The failure test deletes every XMLWithBody workitem first and checks the
 * error result, the error object attached to the workflow's packages and the note on the article
 * package.
 */
package com.brarenor.ajwf.modules.delivercontent.context;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.WorkflowFixture;
import com.brarenor.ajwf.modules.JavaActivityResult;
import com.documentum.fc.common.DfId;

class DeliverContentTest {

	/**
	 * Shared across runs, so archives left by earlier runs are deleted before each delivery.
	 */
	private static final File OUTBOUND = new File("target/ajwf/outbound/delivery");
	/**
	 * Delivery archive names begin with the article name, the stage and Delivery; archives()
	 * filters on this.
	 */
	private static final String PREFIX = ArticleFixture.NAME + "_PerformProof_Delivery_";

	@Test
	void deliversTheStageDeliverablesAsOneArchive() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		String workitem = WorkflowFixture.workitem(WorkflowFixture.start("AJWF Content Delivery - Stage 300", "article_folder", article.articleId));
		// With stale archives gone, the later count of one means exactly this delivery wrote one
		// file.
		for (File old : archives()) {
			old.delete();
		}

		JavaActivityResult result = TestRepository.module(DeliverContent.class).deliverContent(new DfId(workitem));

		assertNull(result.getErrorDetails());
		List<File> sent = archives();
		assertEquals(1, sent.size());
		List<String> entries = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(sent.get(0))) {
			for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
				entries.add(entry.getName());
			}
		}
		// The top folder entry is the zip name with ".zip" turned into "/", for example X.zip
		// gives X/, and both files must sit under it in this order.
		String folder = sent.get(0).getName().replace(".zip", "/");
		assertEquals(List.of(folder, folder + "ABC_2024_123_Article_ESM1.txt", folder + "ABC_2024_123_article.xml"), entries);
		// The work copy of the archive must be removed once it is sent.
		assertFalse(new File("target/ajwf/work", sent.get(0).getName()).exists());
		assertEquals(sent.get(0).getName(), dql("select zss_comments from ajwf_int_system_audit where zss_obj_id = '" + article.articleId
				+ "' and zss_package_type = 'DELIVERY' and zss_completion_type = 'SUCCESS'"));
	}

	@Test
	void missingDeliverableIsRegisteredOnTheWorkitem() throws Exception {
		TestRepository.start();
		ArticleFixture article = ArticleFixture.seed();
		String workflow = WorkflowFixture.start("AJWF Content Delivery - Stage 300", "article_folder", article.articleId);
		String workitem = WorkflowFixture.workitem(workflow);
		// Deleting every XMLWithBody workitem makes that deliverable missing for the stage.
		dql("delete ajwf_workitem objects where item_type = 'XMLWithBody'");

		JavaActivityResult result = TestRepository.module(DeliverContent.class).deliverContent(new DfId(workitem));

		// The error category is CD and the message names the missing item type, the article and
		// the stage.
		assertEquals("CD", result.getErrorCategory());
		assertEquals("Deliverable XMLWithBody is missing for " + ArticleFixture.NAME + " in stage PerformProof", result.getErrorMsg());
		String errorId = result.getErrorObjID().getId();
		assertEquals("Deliver Content", dql("select zss_activity_name from ajwf_error_object where r_object_id = '" + errorId + "'"));
		// The error object's id must be the component of the workflow's error_object package.
		assertEquals(errorId, dql("select r_component_id from dmi_package where r_workflow_id = '" + workflow + "' and r_package_name = 'error_object'"));
		assertTrue(dql("select r_note_text from dmi_package where r_workflow_id = '" + workflow + "' and r_package_name = 'article_folder'")
				.contains("Deliverable XMLWithBody is missing"));
		// After the error the workitem is expected in runtime state 1.
		assertEquals("1", dql("select r_runtime_state from dmi_workitem where r_object_id = '" + workitem + "'"));
	}

	/**
	 * Returns the files in OUTBOUND that start with PREFIX; when the directory is absent listFiles
	 * gives null, which is treated as no files.
	 */
	private static List<File> archives() {
		List<File> found = new ArrayList<File>();
		File[] files = OUTBOUND.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.getName().startsWith(PREFIX)) {
				found.add(f);
			}
		}
		return found;
	}
}
