/*
 * Checks how SetSubjectForWorkitems fills the subject attribute of items below an article's
 * Prepare Content stage folder. seed builds Journals/ABC_2024_1_Article/Prepare Content and
 * returns the stage folder id; each test then links items under it and calls the module with that
 * id or a subfolder id. subjects reads the name=subject pairs of one type across the whole stage
 * tree, sorted by name.
 */
package com.brarenor.ajwf.workflow_methods;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

class SetSubjectForWorkitemsTest {

	private static final String STAGE = "/Journals/ABC_2024_1_Article/Prepare Content";

	private String seed() throws Exception {
		TestRepository.start();
		dql("create dm_cabinet object set object_name = 'Journals'",
				"create ajwf_article_folder object set object_name = 'ABC_2024_1_Article', link '/Journals'");
		return dql("create ajwf_stage_folder object set object_name = 'Prepare Content', link '/Journals/ABC_2024_1_Article'");
	}

	private static String subjects(String type) throws Exception {
		// DESCEND takes in every subfolder, and the list's toString gives the bracketed form the
		// assertions compare against.
		return column("select object_name || '=' || subject from " + type + " where FOLDER('" + STAGE + "', DESCEND) order by object_name").toString();
	}

	@Test
	void tagsTheDeliveryFilesOfAWorkFolder() throws Exception {
		String stageId = seed();
		dql("create ajwf_work_folder object set object_name = 'Delivery', link '" + STAGE + "'",
				"create ajwf_workitem object set object_name = 'a_article.xml', set item_type = 'XMLWithBody', link '" + STAGE + "/Delivery'",
				"create ajwf_workitem object set object_name = 'a_article.pdf', set item_type = 'OnlinePDF', link '" + STAGE + "/Delivery'",
				"create dm_document object set object_name = 'readme.txt', link '" + STAGE + "/Delivery'");
		SetSubjectForWorkitems module = TestRepository.module(SetSubjectForWorkitems.class);

		// The wrong input of jobs.md: no work folder of that name, nothing changes.
		module.setSubjectForWorkitems(stageId, "x");
		// All three documents start with an empty subject.
		assertEquals("[a_article.pdf=, a_article.xml=, readme.txt=]", subjects("dm_document"));

		// delivery in lower case matches the work folder named Delivery.
		module.setSubjectForWorkitems(stageId, "delivery");

		// OnlinePDF items go under Extras and XMLWithBody under MSP, and so does readme.txt, a
		// plain dm_document with no item_type; each subject is that prefix, a slash and the object
		// name.
		assertEquals("[a_article.pdf=Extras/a_article.pdf, a_article.xml=MSP/a_article.xml, readme.txt=MSP/readme.txt]", subjects("dm_document"));
	}

	@Test
	void tagsTheJobsheetAndTheImages() throws Exception {
		String stageId = seed();
		// Graphics folder under the stage; Print is a subfolder of it.
		String graphicsId = dql("create ajwf_graphics_wf object set object_name = 'Graphics', link '" + STAGE + "'");
		dql("create ajwf_work_folder object set object_name = 'Print', link '" + STAGE + "/Graphics'",
				"create ajwf_workitem object set object_name = 'Fig1.tif', set item_type = 'PrintImage', link '" + STAGE + "/Graphics/Print'",
				"create ajwf_workitem object set object_name = 'Fig1.jpg', set item_type = 'WebImage', link '" + STAGE + "/Graphics'",
				"create ajwf_workitem object set object_name = 'Fig1.gif', set item_type = 'OnlineImage', link '" + STAGE + "/Graphics'",
				"create ajwf_workitem object set object_name = 'Fig1.indd', set item_type = 'InDesign', link '" + STAGE + "/Graphics'",
				"create ajwf_jobsheet object set object_name = 'a_Jobsheet', link '" + STAGE + "'");
		SetSubjectForWorkitems module = TestRepository.module(SetSubjectForWorkitems.class);

		// The wrong input of jobs.md: a folder without jobsheet, nothing changes.
		module.setSubjectForBreezeFiles(graphicsId);
		assertEquals(Arrays.asList(""), column("select subject from ajwf_jobsheet"));

		// Called on the stage folder, which holds a_Jobsheet, so the jobsheet's subject becomes
		// its own name.
		module.setSubjectForBreezeFiles(stageId);
		// Images are tagged from the Graphics folder down, including Fig1.tif in its Print
		// subfolder.
		module.setSubjectForELFFiles(graphicsId);

		assertEquals(Arrays.asList("a_Jobsheet"), column("select subject from ajwf_jobsheet"));
		// PrintImage gets Print, WebImage Web and OnlineImage Online; the InDesign item is left
		// empty.
		assertEquals("[Fig1.gif=Online/Fig1.gif, Fig1.indd=, Fig1.jpg=Web/Fig1.jpg, Fig1.tif=Print/Fig1.tif]", subjects("ajwf_workitem"));
	}
}
