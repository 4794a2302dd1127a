/*
 * Checks how getWorkflowAttachments treats attachments handed over in the Temp folder. Given a
 * jobsheet and an image, the jobsheet's id is returned and that object is stored as
 * ajwf_issue_jobsheet, keeping its name, with content type xml; the image keeps its name. An array
 * holding no repository id yields null.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import static com.brarenor.ajwf.TestRepository.dql;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.ATTACHMENTS;
import static com.brarenor.ajwf.workflow_methods.file_operations.IntakeFixture.doc;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

/** J23: names and formats of incoming attachments, jobsheets re-typed. */
class AttachmentNormalisationTest {

	@Test
	void jobsheetIsRenamedRetypedAndReturned() throws Exception {
		TestRepository.start();
		String jobsheet = doc("ajwf_contentobject", "in/JRN_2020_123_jobsheet_600.xml", ATTACHMENTS, "<js/>", "");
		String image = doc("ajwf_contentobject", "in/JRN_2020_123_Fig1.tif", ATTACHMENTS, "tif", "");

		String id = TestRepository.module(FileUtilityMethods.class).getWorkflowAttachments(new String[] { jobsheet, image });

		assertEquals(jobsheet, id);
		// Selecting from ajwf_issue_jobsheet is the re-typing check, since the object was created
		// as ajwf_contentobject.
		assertEquals("JRN_2020_123_jobsheet_600.xml", dql("select object_name from ajwf_issue_jobsheet where r_object_id = '" + id + "'"));
		assertEquals("xml", dql("select a_content_type from dm_document where r_object_id = '" + id + "'"));
		assertEquals("JRN_2020_123_Fig1.tif", dql("select object_name from ajwf_contentobject where r_object_id = '" + image + "'"));
	}

	@Test
	void notAnIdIsSkipped() throws Exception {
		TestRepository.start();
		assertNull(TestRepository.module(FileUtilityMethods.class).getWorkflowAttachments(new String[] { "notAnId" }));
	}
}
