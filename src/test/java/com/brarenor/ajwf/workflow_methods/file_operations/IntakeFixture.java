package com.brarenor.ajwf.workflow_methods.file_operations;

import static com.brarenor.ajwf.TestRepository.dql;

import java.nio.file.Files;
import java.nio.file.Path;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;

/**
 * Seeds, with DQL, an article folder tree (stage, work, log and graphics folders), attachments as a workflow hands
 * them over (in the Temp folder) and open integration-system audits.
 */
public final class IntakeFixture {

	public static final String ARTICLE = "/Journals/JRN/JRN_2020_123";
	public static final String ISSUE = "/Journals/JRN/Issue_5";
	public static final String ATTACHMENTS = "/ACDC Support Objects/Temp";

	private IntakeFixture() {
	}

	/** Creates the article folder with both stage trees; returns its id. */
	public static String article() throws Exception {
		dql("create dm_cabinet object set object_name = 'Journals'",
				"create dm_folder object set object_name = 'JRN', link '/Journals'");
		// The article id, journal and year repeat the parts of the folder name JRN_2020_123.
		String id = dql("create ajwf_article_folder object set object_name = 'JRN_2020_123', set article_id = '123', "
				+ "set journal_id = 'JRN', set article_registration_year = '2020', link '/Journals/JRN'");
		stage("Prepare Content", "copy_editing");
		stage("Perform Proof", "perform_proof_work");
		return id;
	}

	/**
	 * Builds Work with its Logs, and Graphics with its Logs and type folders, under one stage;
	 * workType becomes the Work folder's folder_type.
	 */
	private static void stage(String name, String workType) throws Exception {
		String s = ARTICLE + "/" + name;
		// Runs in this order because each link needs its parent folder to exist already.
		dql("create ajwf_stage_folder object set object_name = '" + name + "', set folder_type = 'stage_folder', link '" + ARTICLE + "'",
				"create ajwf_work_folder object set object_name = 'Work', set folder_type = '" + workType + "', link '" + s + "'",
				"create ajwf_log_folder object set object_name = 'Logs', set folder_type = 'copy_editing_log', link '" + s + "/Work'",
				"create ajwf_graphics_wf object set object_name = 'Graphics', set folder_type = 'graphics', link '" + s + "'",
				"create ajwf_log_folder object set object_name = 'Logs', set folder_type = 'graphics_log', link '" + s + "/Graphics'");
		// Print and web images only in Perform Proof, where the Breeze package takes them from
		for (String type : "Perform Proof".equals(name) ? new String[] { "Online", "Print", "Web" } : new String[] { "Online" }) {
			dql("create ajwf_graphics_type_wf object set object_name = '" + type + "', set folder_type = '" + type.toLowerCase()
					+ "', set article_id = '123', link '" + s + "/Graphics'");
		}
	}

	/**
	 * Creates the issue folder (QC finished) with its articles folder holding a folder (with Logs) for the article,
	 * and relates the article to it; returns the issue's id.
	 */
	public static String issue(String articleId) throws Exception {
		String id = dql("create ajwf_issue_folder object set object_name = 'Issue_5', set zss_journal_id = 'JRN', "
				+ "set zss_issue_status = 'QC Completed Issue Building', link '/Journals/JRN'");
		// The relation ties the article to the issue, with the issue as parent and the article as
		// child.
		dql("create ajwf_issue_articles object set object_name = 'Articles', set zss_folder_type = 'issue_articles', link '" + ISSUE + "'",
				"create dm_folder object set object_name = 'JRN_2020_123', link '" + ISSUE + "/Articles'",
				"create dm_folder object set object_name = 'Logs', link '" + ISSUE + "/Articles/JRN_2020_123'",
				"create ajwf_issue_articles_rel object set relation_name = 'ajwf_issue_articles_rel', set parent_id = '" + id
						+ "', set child_id = '" + articleId + "'");
		return id;
	}

	/** A document of the type in the folder, holding the text; returns its id. */
	public static String doc(String type, String name, String folder, String text, String extra) throws Exception {
		// The temp file keeps the name's extension, e.g. ".xml" for "in/a.xml", so the content's
		// format can follow from it; a name without a dot gets no suffix.
		Path file = Files.createTempFile("intake", name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		Files.writeString(file, text);
		file.toFile().deleteOnExit();
		// extra is spliced in before the link, so it must be empty or begin with ", set", as in ",
		// set item_type = 'InDesign'".
		return dql("create " + type + " object set object_name = '" + name + "'" + extra + ", link '" + folder
				+ "', setfile '" + file.toAbsolutePath() + "'");
	}

	/** An attachment as the workflow hands it over: an ajwf_workitem in the Temp folder. */
	public static String attachment(String name, String text) throws Exception {
		return doc("ajwf_workitem", name, ATTACHMENTS, text, "");
	}

	/** An open integration-system audit for the object; returns its id. */
	public static String openAudit(String objId, String taskName, String action, String system) throws Exception {
		// A blank completion type together with zsb_is_current marks the audit as open; the
		// modules under test are expected to set SUCCESS or FAILED.
		return dql("create ajwf_int_system_audit object set object_name = 'audit', set zss_obj_id = '" + objId
				+ "', set zss_task_name = '" + taskName + "', set zss_task_action = '" + action
				+ "', set zss_task_type = 'Auto', set zss_system_name = '" + system + "', set zss_package_type = 'INPUT'"
				+ ", set zss_completion_type = ' ', set zsb_is_current = true");
	}

	/** The content of the document as text. */
	public static String content(String id) throws Exception {
		// Reads the whole content into memory and decodes it with the platform's default charset.
		return new String(((IDfSysObject) TestRepository.session().getObject(new DfId(id))).getContent().readAllBytes());
	}
}
