/*
 * Builds an issue folder whose cover folder holds two CoverImage workitems and one CoverIndd, then
 * checks that getCoverFolderDetails returns the cover folder id and the image named cover_a.tif.
 * cover_a is created after cover_b, so the pick does not follow creation order. An unknown issue
 * id must throw.
 */
package com.brarenor.ajwf.modules.getfolderdetails;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.common.DfId;

class GetFolderDetailsTest {

	@Test
	void givesTheCoverFolderAndItsFirstCoverImage() throws Exception {
		TestRepository.start();
		// The Issues cabinet must exist before the issue folder can be linked into it.
		dql("create dm_cabinet object set object_name = 'Issues'");
		String issueId = dql("create ajwf_issue_folder object set object_name = 'ABC_12_3', set zss_issue_number = '3', link '/Issues'");
		String coverId = dql("create ajwf_issue_work_folder object set object_name = 'Cover', set zss_folder_type = 'issue_cover_folder', link '/Issues/ABC_12_3'");
		// Both creations run in the given order, before cover_a.tif exists.
		dql("create ajwf_workitem object set object_name = 'cover_b.tif', set item_type = 'CoverImage', link '/Issues/ABC_12_3/Cover'",
				"create ajwf_workitem object set object_name = 'cover.indd', set item_type = 'CoverIndd', link '/Issues/ABC_12_3/Cover'");
		String imageId = dql("create ajwf_workitem object set object_name = 'cover_a.tif', set item_type = 'CoverImage', link '/Issues/ABC_12_3/Cover'");

		CoverDetails details = TestRepository.module(GetFolderDetails.class).getCoverFolderDetails(new DfId(issueId));

		assertEquals(coverId, details.getCoverFolderID());
		assertEquals(imageId, details.getIssueCoverTiffId());
		assertEquals("cover_a.tif", details.getIssueCoverTiffName());
		// The wrong input of jobs.md: an unknown issue id fails.
		assertThrows(Exception.class, () -> TestRepository.module(GetFolderDetails.class).getCoverFolderDetails(new DfId("0b00000000000000")));
	}
}
