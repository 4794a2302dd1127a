package com.brarenor.ajwf.commons.dm.logic;

import com.brarenor.ajwf.commons.deliveryarchive.Stage;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * An article folder (ajwf_article_folder). Its stage folders ("Prepare Content", "Perform Proof")
 * lie below it; the current one is the stage folder whose stage_name is the article's article_stage.
 */
public class Article extends WorkflowObject {

	/**
	 * @throws IllegalArgumentException if the object is not an article folder
	 */
	public Article(IDfPersistentObject object) throws DfException {
		// The superclass is built first, then the marker attribute is checked. Any type carrying
		// article_stage passes.
		super(object);
		LogicSupport.requireAttr(object, "article_stage", "ajwf_article_folder");
	}

	/**
	 * @return the stage named by article_stage
	 * @throws DfException when article_stage names no known stage
	 */
	@Override
	public Stage getStage() throws DfException {
		return Stage.fromStageName(getString("article_stage"));
	}

	/**
	 * @return the stage folder below the article whose stage_name is the article's article_stage, or
	 *         null when there is none
	 */
	public StageFolder getcurrentStageFolder() throws DfException {
		// DESCEND finds stage folders at any depth below the article. Ordering by r_object_id
		// makes the pick stable when several match. An article_stage that names no known stage
		// simply matches nothing here, unlike getStage, which throws.
		return LogicSupport.first(getSession(), "ajwf_stage_folder where FOLDER(ID('" + LogicSupport.quote(getObjectId().getId())
				+ "'), DESCEND) and stage_name = '" + LogicSupport.quote(getString("article_stage")) + "' order by r_object_id",
				StageFolder.class);
	}

	/**
	 * @return the "Work" folder of the current stage folder, or null when either is missing
	 */
	public Folder getworkFolder() throws DfException {
		StageFolder stage = getcurrentStageFolder();
		return stage == null ? null : stage.getWorkFolder();
	}

	/**
	 * Sets the article's status (article_status); the caller saves.
	 */
	public void setState(String state) throws DfException {
		setString("article_status", state);
	}
}
