/*
 * Checks how GetFolderDetails finds folder ids inside an article or issue tree by their
 * folder_type or zss_folder_type values. The article test builds Prepare Content and Perform Proof
 * stage folders with work, log, delivery and attachment folders and two jobsheets, then reads an
 * Article from getFolderDetails and from getPerformProofFolderDetails. The issue test builds
 * cover, articles, log and delivery folders and reads an IssueFolder. A string that is not an
 * object id gives null, and an existing id that is not an article folder makes getArticleJobsheet
 * throw a RuntimeException.
 */
package com.brarenor.ajwf.workflow_methods;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.base_objects.Article;
import com.brarenor.ajwf.base_objects.IssueFolder;
import com.documentum.fc.common.DfId;

class GetFolderDetailsTest {

	/**
	 * Path of the article folder created in the first test; every child folder is linked below it.
	 */
	private static final String A = "/Journals/ABC_2024_1_Article";

	@Test
	void findsTheFoldersOfAnArticleByFolderType() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Journals'");
		String articleId = dql("create ajwf_article_folder object set object_name = 'ABC_2024_1_Article', set article_stage = 'PerformProof', link '/Journals'");
		String stage200 = dql("create ajwf_stage_folder object set object_name = 'Prepare Content', set stage_name = 'PrepareContent', set folder_type = 'stage_folder', link '" + A + "'");
		String work = dql("create ajwf_work_folder object set object_name = 'Work', set folder_type = 'copy_editing', link '" + A + "/Prepare Content'");
		String logs = dql("create ajwf_log_folder object set object_name = 'Logs', set folder_type = 'copy_editing_log', link '" + A + "/Prepare Content/Work'");
		String delivery = dql("create ajwf_delivery_folder object set object_name = 'Delivery', set folder_type = 'delivery_folder', link '" + A + "/Prepare Content'");
		dql("create ajwf_stage_folder object set object_name = 'Perform Proof', set stage_name = 'PerformProof', set folder_type = 'stage_folder', link '" + A + "'");
		String ppWork = dql("create ajwf_work_folder object set object_name = 'Work', set folder_type = 'perform_proof_work', link '" + A + "/Perform Proof'");
		String attachment = dql("create ajwf_work_folder object set object_name = 'eProof Attachment', set folder_type = 'proofing_attachment', link '" + A + "/Perform Proof/Work'");
		dql("create ajwf_jobsheet object set object_name = 'old_Jobsheet', link '" + A + "/Prepare Content'");
		// Two jobsheets exist under the article; the one named after the article, in Perform
		// Proof, is expected, and it differs from old_Jobsheet in both name and stage.
		String jobsheet = dql("create ajwf_jobsheet object set object_name = 'ABC_2024_1_Jobsheet', link '" + A + "/Perform Proof'");
		GetFolderDetails module = TestRepository.module(GetFolderDetails.class);

		assertEquals(jobsheet, module.getArticleJobsheet(new DfId(articleId)).getId());

		// getFolderDetails maps the Prepare Content folders: the copy_editing work folder, the
		// copy_editing_log folder inside it and the delivery_folder.
		Article folders = module.getFolderDetails(articleId);
		assertEquals(articleId, folders.getObjectId());
		assertEquals(work, folders.getCopyEditingFolderId());
		assertEquals(logs, folders.getCopyEditingLogFolderId());
		assertEquals(delivery, folders.getDeliveryFolderId());

		// For Perform Proof, the perform_proof_work folder comes back through the same
		// copy-editing getter, and the proofing_attachment folder below it through
		// geteProofingAttachmentFolderId.
		Article proof = module.getPerformProofFolderDetails(articleId);
		assertEquals(ppWork, proof.getCopyEditingFolderId());
		assertEquals(attachment, proof.geteProofingAttachmentFolderId());

		// The wrong inputs of jobs.md: not an object id gives null; an id that is no article fails.
		assertNull(module.getFolderDetails("x"));
		assertNull(module.getPerformProofFolderDetails("x"));
		assertNull(module.getIssueFolderDetails("x"));
		// stage200 is a stage folder, not an ajwf_article_folder.
		assertThrows(RuntimeException.class, () -> module.getArticleJobsheet(new DfId(stage200)));
	}

	@Test
	void findsTheFoldersOfAnIssueByFolderType() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Issues'");
		String issueId = dql("create ajwf_issue_folder object set object_name = 'ABC_12_3', link '/Issues'");
		String cover = dql("create ajwf_issue_work_folder object set object_name = 'Cover', set zss_folder_type = 'issue_cover_folder', link '/Issues/ABC_12_3'");
		String articles = dql("create ajwf_issue_articles object set object_name = 'Articles', set zss_folder_type = 'issue_articles', link '/Issues/ABC_12_3'");
		String log = dql("create ajwf_log_folder object set object_name = 'Logs', set folder_type = 'issue_log', link '/Issues/ABC_12_3'");
		// A log folder of type article_log sits beside the issue_log one, and only the issue_log
		// one may be picked.
		dql("create ajwf_log_folder object set object_name = 'Other Logs', set folder_type = 'article_log', link '/Issues/ABC_12_3'");
		String delivery = dql("create ajwf_delivery_folder object set object_name = 'Delivery', set folder_type = 'issue_delivery', link '/Issues/ABC_12_3'");

		IssueFolder folders = TestRepository.module(GetFolderDetails.class).getIssueFolderDetails(issueId);

		assertEquals(issueId, folders.getObjectId());
		assertEquals(cover, folders.getIssueCoverFolderId());
		assertEquals(articles, folders.getIssueArticlesFolderId());
		assertEquals(log, folders.getIssueLogFolderId());
		assertEquals(delivery, folders.getIssueDeliverFolderId());
		// No issue_advertisement folder was created, so that getter gives null instead of failing.
		assertNull(folders.getIssueAdvertisementFolderId());
	}
}
