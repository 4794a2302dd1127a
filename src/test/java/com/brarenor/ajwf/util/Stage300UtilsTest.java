/*
 * Checks the stage 300 helpers on a seeded article that has an eProof Attachment folder under
 * Perform Proof/Work and a vendor record for journal ABC. The eProof package tests file inbox
 * documents into the article's work folders as workitems, with names, item types and an ACL taken
 * from the file name and the vendor. They expect a failure when an attachment has no folder to go
 * to or when no article XML is given. The rename test checks the new names of the stage files and
 * the jobsheet. The tests also check that the module holds no session afterwards.
 */
package com.brarenor.ajwf.util;

import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;

class Stage300UtilsTest {

	private ArticleFixture article;
	private Stage300Utils module;

	@BeforeEach
	void seed() throws Exception {
		TestRepository.start();
		article = ArticleFixture.seed();
		dql("create dm_folder object set object_name = 'eProof Attachment', link '" + ArticleFixture.PATH + "/Perform Proof/Work'");
		// The vendor name decides the ACL of the filed objects: XYZ gives ajwf_xyz_vendor_folder.
		dql("create ajwf_vendor_information object set journal_id = 'ABC', set vendor_name = 'XYZ'");
		module = TestRepository.module(Stage300Utils.class);
	}

	/**
	 * Creates a plain document named under Inbox/ with the article XML as content; the filed rows
	 * below show the Inbox/ prefix dropped.
	 */
	private static String attachment(String name) throws Exception {
		return dql("create dm_document object set object_name = 'Inbox/" + name + "', link '/ACDC Support Objects/Temp', setfile '"
				+ ArticleFixture.SEED + "article.xml'");
	}

	/**
	 * Builds one pipe-separated line of type, name, item type, ACL and folder path for an object;
	 * the type part joins every type value returned for the id.
	 */
	private static String row(String id) throws Exception {
		return String.join("|", TestRepository.column("select r_object_type from dm_sysobject where r_object_id = '" + id + "'"))
				+ "|" + dql("select object_name from dm_sysobject where r_object_id = '" + id + "'")
				+ "|" + dql("select item_type from ajwf_workitem where r_object_id = '" + id + "'")
				+ "|" + dql("select acl_name from dm_sysobject where r_object_id = '" + id + "'")
				+ "|" + dql("select r_folder_path from dm_folder where r_object_id in (select i_folder_id from dm_sysobject where r_object_id = '"
						+ id + "')");
	}

	@Test
	void eProofPackageIsFiledIntoThePerformProofWorkFolders() throws Exception {
		String xml = attachment("ABC_2024_123_Article.xml");
		String feedback = attachment("ABC_2024_123_AuthorFeedback_1.pdf");
		String figure = attachment("figure1.jpg");

		// The package call returns the id of the article the files were filed for.
		assertEquals(article.articleId, module.geteProofingPackage(new String[] { xml, feedback, figure }));

		String work = ArticleFixture.PATH + "/Perform Proof/Work";
		// The article XML keeps its name and gets item type XMLWithBody.
		assertEquals("ajwf_workitem|ABC_2024_123_Article.xml|XMLWithBody|ajwf_xyz_vendor_folder|" + work, row(xml));
		// The feedback PDF loses its _1 suffix and gets item type AuthorFeedbackPDF.
		assertEquals("ajwf_workitem|ABC_2024_123_AuthorFeedback.pdf|AuthorFeedbackPDF|ajwf_xyz_vendor_folder|" + work, row(feedback));
		// Any other file keeps its name, gets no item type and goes into the eProof Attachment
		// folder.
		assertEquals("ajwf_workitem|figure1.jpg||ajwf_xyz_vendor_folder|" + work + "/eProof Attachment", row(figure));
		assertEquals(0, TestRepository.heldSessions(module));
	}

	@Test
	void packageFailsWhenAnAttachmentCannotBeLinked() throws Exception {
		// Without this folder the figure has nowhere to be linked.
		dql("delete dm_folder objects where object_name = 'eProof Attachment'");
		String[] ids = { attachment("ABC_2024_123_Article.xml"), attachment("figure1.jpg") };

		// The failure still leaves no session held.
		assertThrows(RuntimeException.class, () -> module.geteProofingPackage(ids));
		assertEquals(0, TestRepository.heldSessions(module));
	}

	@Test
	void packageWithoutArticleXmlFails() {
		// Without an article XML the package fails with NullPointerException.
		assertThrows(NullPointerException.class, () -> module.geteProofingPackage(new String[] { "notAnId" }));
	}

	@Test
	void stageFilesAreRenamedForEproofing() throws Exception {
		// The same text file serves as content; the content format given here sets the extension
		// of the new name.
		String image = dql("create ajwf_workitem object set object_name = 'fig.png', set item_type = 'WebImage', link '"
				+ ArticleFixture.PATH + "/Perform Proof', setfile '" + ArticleFixture.SEED + "esm1.txt' with content_format = 'png'");
		String pdf = dql("create ajwf_workitem object set object_name = 'online.pdf', set item_type = 'OnlinePDF', link '"
				+ ArticleFixture.PATH + "/Perform Proof', setfile '" + ArticleFixture.SEED + "esm1.txt' with content_format = 'pdf'");

		module.renameFilesForEproofing("ABC_2024_123", article.stage300Id);

		// The web image becomes the prefix, _Fig1_HTML and its format: ABC_2024_123_Fig1_HTML.png.
		assertEquals("ABC_2024_123_Fig1_HTML.png", dql("select object_name from dm_sysobject where r_object_id = '" + image + "'"));
		// The online PDF becomes the prefix plus _Author.pdf.
		assertEquals("ABC_2024_123_Author.pdf", dql("select object_name from dm_sysobject where r_object_id = '" + pdf + "'"));
		// The jobsheet becomes the prefix plus _Jobsheet, and it is the only jobsheet.
		assertEquals(List.of("ABC_2024_123_Jobsheet"), TestRepository.column("select object_name from ajwf_jobsheet"));
		assertEquals(0, TestRepository.heldSessions(module));
	}
}
