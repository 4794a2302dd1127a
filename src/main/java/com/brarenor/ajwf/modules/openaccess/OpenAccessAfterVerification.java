/*
 * Serves the open access verification step of an article workflow. getOpenAccessArticlesList finds
 * articles that wait at the 'Open Access Verification' activity, and processAfterVerification acts
 * on the user's answer for one of them. Both public methods take a session from the module and
 * store it in the session field. performTask and updateArticleAttribute read that field, so they
 * may run only after it is set and before the finally block releases it. On a confirmed answer the
 * article folder is marked and a package file named in the audit comments is copied between
 * folders read from openaccess.properties.
 */
package com.brarenor.ajwf.modules.openaccess;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.impl.util.StringUtil;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.common.util.workitemhandler.WorkitemHandler;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.StringHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * Extends DfSingleDocbaseModule so that getSession and releaseSession supply sessions for the
 * module's repository.
 */
public class OpenAccessAfterVerification extends DfSingleDocbaseModule {

	/**
	 * Acquires and completes the verification workitem of the article.
	 * 
	 * @param workitem
	 * @param verification
	 *            a boolean value to check whether publication details are
	 *            correct/incorrect
	 * @param articleID
	 * @param assignedTo
	 */
	public void processAfterVerification(String workitem, boolean verification, String articleID, String assignedTo) {

		try {
			// Both IDs are required; blank input is only logged, returns normally and never
			// touches the repository.
			if (!StringUtil.isEmptyOrNull(workitem) && !StringUtil.isEmptyOrNull(articleID)) {
				session = this.getSession();
				performTask(workitem, articleID, assignedTo, verification);
			} else {
				LOGGER.error("processAfterVerification :: Workitem or Article object ID is null or blank.");
			}
		} catch (Exception exception) {
			// Any failure, checked or not, is logged and rethrown wrapped in a RuntimeException,
			// so callers see an unchecked exception; the finally block still releases the session.
			LOGGER.error(exception.getMessage());
			throw new RuntimeException(exception);
		} finally {
			if (session != null) {
				this.releaseSession(session);
			}
		}
	}

	/**
	 * This method acquires the workitem and updates the details of the article
	 * with the confirmation provided by the user
	 * 
	 * @param workitem
	 * @param articleID
	 * @param assignedTo
	 * @param verification
	 * @throws Exception
	 */
	private void performTask(String workitem, String articleID, String assignedTo, boolean verification)
			throws Exception {
		try {
			LOGGER.debug("Setting dynamic group session...");
			// The group is added before the workitem is acquired so that every later step runs
			// with its rights; the finally block removes it so the released session does not keep
			// the membership.
			session.addDynamicGroup("dm_superusers_dynamic");
			LOGGER.debug("Acquiring workitem " + workitem);
			WorkitemHandler.acquire(new DfId(workitem), session);
			LOGGER.debug("Update Audit");
			ActionAudits helper = new ActionAudits();
			helper.updateAuditUserAction(articleID, "Open Access", STAGE, assignedTo, session);
			if (verification) {
				updateArticleAttribute(true, "Confirmed", articleID);
				// The package file name is read from the audit comments kept under the same
				// article, "Open Access" and STAGE keys that were just updated; no file is copied
				// on a negative answer.
				String fileName = helper.getUserAuditCommentsValue(session, articleID, "Open Access", STAGE);
				LOGGER.debug("fileName : " + fileName);
				movePackageToJWFForProcessing(fileName);
			} else {
				updateArticleAttribute(true, "Not Confirmed", articleID);
			}
			LOGGER.debug("Complete Workitem " + workitem);
			// Completion runs only after the attribute save and, when confirmed, the file copy
			// succeed; an exception before this point propagates and leaves the workitem acquired
			// but not completed.
			WorkitemHandler.complete(new DfId(workitem), session);
			helper.closeActionAuditUser(session, articleID, "Open Access", "Open Access", "Manual", "Finished",
					"SUCCESS", "", "");
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage());
			throw exception;
		} finally {
			session.removeDynamicGroup("dm_superusers_dynamic");
		}
	}

	/**
	 * This method updates the details of the article with the confirmation
	 * provided by the user
	 * 
	 * @param isOpenAccess
	 * @param confirmationMessage
	 * @param articleID
	 * @throws Exception
	 */
	private void updateArticleAttribute(boolean isOpenAccess, String confirmationMessage, String articleID)
			throws Exception {
		try {
			IDfFolder dmArticleFolder = (IDfFolder) ACDC.get(session).getObject(new DfId(articleID));
			// Both callers pass true, so zsb_is_open_access is always set and only the text
			// differs ("Confirmed" or "Not Confirmed"); nothing is stored until save.
			dmArticleFolder.setString("zss_oa_verification", confirmationMessage);
			dmArticleFolder.setBoolean("zsb_is_open_access", isOpenAccess);
			dmArticleFolder.save();
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * This function will retrieve the list of open access articles on which the
	 * user is able to conduct verification
	 * 
	 * @param articleNameInput
	 * @param articleReceivedDateInput
	 * @return
	 * @throws DfException
	 */
	public List<OAArticle> getOpenAccessArticlesList(String articleNameInput, String articleReceivedDateInput)
			throws DfException {

		IDfCollection coll = null;
		// Rows are added as they are read, so the list returned after an error holds whatever was
		// read before it.
		List<OAArticle> lstSearchResults = new ArrayList<OAArticle>();
		try {
			session = this.getSession();
			// Joins workitems to their activity and to article folders that are package components
			// of workflows of the 'AJWF Open Access Verification' process, keeping workitems at
			// the 'Open Access Verification' activity with exec_type 0; DISTINCT drops duplicate
			// rows from the package join.
			String dql = "select DISTINCT w.r_object_id,af.r_object_id as folder_id, af.object_name, af.article_received_date from dmi_workitem w, dm_activity a,ajwf_article_folder af,dmi_package pkg where w.r_act_def_id = a.r_object_id  and pkg.r_workflow_id=w.r_workflow_id and any r_component_id = af.r_object_id and a.exec_type = 0 and af.r_object_id IN (select r_component_id from dmi_package where r_workflow_id IN (select r_object_id from dm_workflow where process_id = (select r_object_id from dm_process where object_name = 'AJWF Open Access Verification'))) and a.object_name = 'Open Access Verification' ";
			if (StringUtils.isNotEmpty(articleNameInput)) {
				// Substring match on the folder name; single quotes are doubled for the DQL
				// literal, so O'Brien becomes O''Brien.
				dql += "and af.object_name like '%" + articleNameInput.replace("'", "''") + "%' ";
			}
			if (articleReceivedDateInput != null
					&& !StringHelper.isNullEmptyOrBlank(articleReceivedDateInput.toString())) {
				// The input is parsed and reformatted with the same pattern, so only a string that
				// parses reaches the query; a parse failure jumps to the catch block and yields an
				// empty list.
				SimpleDateFormat format = new SimpleDateFormat("dd/mm/yyyy");
				Date articleReceivedDate = format.parse(articleReceivedDateInput);
				LOGGER.debug("Article received date-->" + articleReceivedDate);
				String formatedReceivedDate = format.format(articleReceivedDate);
				// Selects a one-day window: from the given date inclusive up to the next day
				// exclusive.
				dql += "and af.article_received_date >= date('" + formatedReceivedDate
						+ "','dd/mm/yyyy') and af.article_received_date < date('" + formatedReceivedDate
						+ "','dd/mm/yyyy')+1 ";
			}
			dql += "order by af.article_received_date";
			LOGGER.debug("Query to get open access article -- > " + dql);
			IDfQuery qry = new DfQuery();
			qry.setDQL(dql);
			coll = qry.execute(session, IDfQuery.DF_EXECREAD_QUERY);
			while (coll.next()) {
				OAArticle oa = new OAArticle();
				oa.setArticleName(coll.getString("object_name"));
				oa.setArticleReceivedDate(coll.getTime("article_received_date").asString("dd/mm/yy hh:mi:ss"));
				// r_object_id is the workitem's ID, while the folder_id alias carries the article
				// folder's ID.
				oa.setWorkitemID(coll.getString("r_object_id"));
				oa.setArticleObjectID(coll.getString("folder_id"));
				lstSearchResults.add(oa);
			}
		} catch (Exception exception) {
			// Errors are logged and not thrown, so an error and "no matching articles" both return
			// a list to the caller.
			LOGGER.error(exception.getMessage());
		} finally {
			// The collection is closed only if it was opened and is not already closed.
			if (null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE) {
				coll.close();
			}
			if (session != null) {
				this.releaseSession(session);
			}
		}
		return lstSearchResults;
	}

	/**
	 * This method copies the package file from the configured source folder
	 * into the configured destination folder
	 * 
	 * @param fileName
	 * @throws IOException
	 */
	private void movePackageToJWFForProcessing(String fileName) throws IOException {

		String propFileName = "openaccess.properties";
		Properties prop = new Properties();
		// The properties are read from the classpath; a missing resource ends in a
		// FileNotFoundException.
		InputStream iStream = this.getClass().getClassLoader().getResourceAsStream(propFileName);
		if (iStream != null) {
			try {
				// The stream is closed in finally even when loading fails.
				prop.load(iStream);
			} finally {
				iStream.close();
			}
			String source = prop.getProperty("Source");
			String destination = prop.getProperty("Destination");
			LOGGER.debug("Source :" + source + " ; " + "Destination :" + destination + " Filename :" + fileName);
			// Source folder, destination folder and file name are all required before any path is
			// built.
			if (StringUtil.isEmptyOrNull(source) || StringUtil.isEmptyOrNull(destination)
					|| StringUtil.isEmptyOrNull(fileName)) {
				LOGGER.error("Source or Destination or FileName is empty.");
				throw new IllegalArgumentException("Source or Destination or FileName is empty.");
			}
			Path sourceFile = resolveInFolder(source, fileName);
			Path destinationFile = resolveInFolder(destination, fileName);
			// A copy, not a move: the source file stays and an existing destination file is
			// replaced.
			Files.copy(sourceFile, destinationFile, StandardCopyOption.REPLACE_EXISTING);
		} else {
			String errorMessage = "Property file '" + propFileName + "' not found in the classpath";
			LOGGER.error(errorMessage);
			throw new FileNotFoundException(errorMessage);
		}
	}

	/**
	 * Resolves the file name inside the given folder and makes sure the
	 * resulting path does not leave that folder.
	 */
	private static Path resolveInFolder(String folder, String fileName) {

		// Both paths are normalized before comparing; for folder /data/in and fileName ../x.zip
		// the file resolves to /data/x.zip, which does not start with /data/in, so it is rejected.
		Path base = Paths.get(folder).toAbsolutePath().normalize();
		Path file = Paths.get(folder + File.separator + fileName).toAbsolutePath().normalize();
		// A name that resolves to the folder itself, such as ".", is rejected as well.
		if (!file.startsWith(base) || file.equals(base)) {
			LOGGER.error("FileName '" + fileName + "' is not located inside folder '" + folder + "'.");
			throw new IllegalArgumentException("FileName is not located inside the configured folder.");
		}
		return file;
	}

	/**
	 * Shared per instance: set by the public methods and read by performTask,
	 * updateArticleAttribute and the finally blocks.
	 */
	private IDfSession session;

	private static final Logger LOGGER = new Logger(OpenAccessAfterVerification.class);
	/**
	 * Task name and stage of the audit entry updated during verification
	 */
	private static final String TASK_NAME = "Open Access";
	/**
	 * Passed to both audit calls in performTask, so the file name is looked up under the same
	 * stage whose audit entry was updated.
	 */
	private static final String STAGE = "PerformProof";

}
