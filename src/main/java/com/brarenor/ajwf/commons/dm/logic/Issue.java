package com.brarenor.ajwf.commons.dm.logic;

import java.util.ArrayList;
import java.util.List;

import com.brarenor.ajwf.commons.deliveryarchive.Stage;
import com.brarenor.ajwf.commons.logger.Logger;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * An issue folder (ajwf_issue_folder). Its articles are related to it by ajwf_issue_articles_rel
 * (parent_id = issue, child_id = article); its sub folders are ajwf_issue_work_folder objects told
 * apart by zss_folder_type.
 */
public class Issue extends WorkflowObject {

	private static final Logger LOGGER = new Logger(Issue.class);

	/**
	 * @throws IllegalArgumentException if the object is not an issue folder
	 */
	public Issue(IDfPersistentObject object) throws DfException {
		super(object);
		// zss_issue_number serves as the marker attribute; any type carrying it passes.
		LogicSupport.requireAttr(object, "zss_issue_number", "ajwf_issue_folder");
	}

	/**
	 * @return always {@link Stage#STAGE_600}: an issue is built in the issue-building stage
	 */
	@Override
	public Stage getStage() throws DfException {
		// No attribute is read, so this never throws.
		return Stage.STAGE_600;
	}

	/**
	 * @return the articles related to the issue, in the order of their relations; a related id
	 *         that is no article is logged and left out
	 */
	public List<Article> getArticles() throws DfException {
		// The order is that of the relation objects' ids, not of the articles' names or ids.
		List<IDfId> ids = LogicSupport.selectIds(getSession(), "select child_id from ajwf_issue_articles_rel where parent_id = '"
				+ LogicSupport.quote(getObjectId().getId()) + "' order by r_object_id", "child_id");
		List<Article> articles = new ArrayList<Article>();
		for (IDfId id : ids) {
			// Each related id is fetched on its own: one query plus one fetch per relation.
			Article article = ACDC.get(getSession()).getObject(id, Article.class);
			if (article == null) {
				LOGGER.debug("Related object [{0}] of issue [{1}] is no article", new Object[] { id, getObjectName() });
			} else {
				articles.add(article);
			}
		}
		return articles;
	}

	/**
	 * @return the issue work folder of zss_folder_type 'issue_cover_folder' below the issue, or
	 *         null when there is none
	 */
	public Folder getCoverFolder() throws DfException {
		// DESCEND finds cover folders at any depth below the issue. When several exist, the lowest
		// r_object_id wins.
		return LogicSupport.first(getSession(), "ajwf_issue_work_folder where FOLDER(ID('" + LogicSupport.quote(getObjectId().getId())
				+ "'), DESCEND) and zss_folder_type = 'issue_cover_folder' order by r_object_id", Folder.class);
	}
}
