/*
 * Files attachments returned by the external system audited as BREEZE into the repository. For
 * each attachment ID the document is loaded, its content type and name are set by FileCommonUtil,
 * and it is classified by file name. A match in the target folder gets the attachment's content
 * checked in as a new version; otherwise the attachment itself is moved into that folder. The two
 * stage entry points build the target from an article folder path and a stage name. The two
 * issue-building entry points find the issue through ajwf_issue_articles_rel, consult an action
 * audit to discard or accept the package, update article status and close the audit. Error XML
 * files also carry a cycling execution counter.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.audits.CompletionType;
import com.brarenor.ajwf.audits.PackageTypes;
import com.brarenor.ajwf.audits.SubmitAction;
import com.brarenor.ajwf.audits.Systems;
import com.brarenor.ajwf.audits.TaskActions;
import com.brarenor.ajwf.audits.TaskNames;
import com.brarenor.ajwf.audits.TaskType;
import com.brarenor.ajwf.base_objects.IssueFolder;
import com.brarenor.ajwf.common.delivercontent.util.FileImportHelper;
import com.brarenor.ajwf.util.ACDCLogger;
import com.brarenor.ajwf.util.UtilityMethods;
import com.brarenor.ajwf.workflow_methods.ArticleStatusHandler;
import com.brarenor.ajwf.workflow_methods.GetFolderDetails;

import java.text.ParseException;
import java.util.Arrays;

/**
 * Holds only the three helper objects created with the instance; every method gets its session,
 * IDs and paths as arguments.
 */
public class ProcessBreezeReceivedFiles {

	/**
	 * Used before classification so the object name and content type that the helpers test are
	 * already set.
	 */
	FileCommonUtil fileUtil = new FileCommonUtil();
	/**
	 * Supplies the check-out and check-in operations used for versioning, and the indentation
	 * prefix for debug lines.
	 */
	UtilityMethods utilObj = new UtilityMethods();
	ACDCLogger logger = new ACDCLogger();

	/**
	 * Returns the status from the last attachment the helper processed, or "" when no entry is a
	 * valid object ID or the package is discarded; the article and issue statuses are updated
	 * separately below.
	 */
	public String setAttachmentsContentTypeIssueForBreeze(IDfSession idfSession, String[] attachmentIds,
			String strArticleFolderID, String strArticleName) throws DfException, ParseException {

		logger.debug("setAttachmentsContentTypeIssueForBreeze called :: attachmentIds : "
				+ Arrays.toString(attachmentIds) + " , strArticleFolderID : " + strArticleFolderID
				+ " , strArticleName : " + strArticleName);

		String strStatus = "";
		IDfQuery selectQry = new DfQuery();
		IDfCollection coll = null;
		IDfCollection relColl =  null;
		// Stays null unless the relation query returns a row, and that null is turned into an
		// exception below.
		String strIssueFolderId = null;
		GetFolderDetails getFolderDetails = new GetFolderDetails();

		/** Getting issue folder id from article relation object */
		selectQry.setDQL(
				"select parent_id from ajwf_issue_articles_rel where child_id='"
						+ String.valueOf(strArticleFolderID).replace("'", "''") + "'");

		// Single quotes in the article ID are doubled in the query above so the value stays inside
		// its DQL string literal.
		logger.debug("Relation object dql : " + selectQry.getDQL());

		try {
			ActionAudits actionAudits = new ActionAudits();
			DfLogger.debug(this, "strArticleFolderID : " + strArticleFolderID
					+ " , TaskNames.PDF_GENERATION_ISSUE_BUILDING.getTaskName() : "
					+ TaskNames.PDF_GENERATION_ISSUE_BUILDING.getTaskName() + " , TaskActions.PDF.getTaskName() : "
					+ TaskActions.PDF.getTaskAction() + " , TaskType.AUTO.getTaskType() : "
					+ TaskType.AUTO.getTaskType() + " , SubmitAction.FINISHED.getSubmitAction() : "
					+ SubmitAction.FINISHED.getSubmitAction() + " ,  CompletionType.FAILED.getCompletionType() : "
					+ CompletionType.FAILED.getCompletionType(), null, null);
			// When the audit says the package must be discarded, nothing is filed and every
			// attachment ID is deleted in the else branch instead.
			boolean discardChanges = actionAudits.checkForDiscardPackageSystemAudit(idfSession, strArticleFolderID,
					TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.BREEZE.getSystemName(),
					TaskNames.PDF_GENERATION_ISSUE_BUILDING.getTaskName());

			if (!discardChanges) {

				coll = selectQry.execute(idfSession, IDfQuery.DF_READ_QUERY);

				while (coll.next()) {
					// Each row overwrites the previous value, so if an article has several
					// relation rows the last parent_id returned is used.
					strIssueFolderId = coll.getId("parent_id").getId();
				}

				// This RuntimeException is not caught by the ParseException handler and reaches
				// the caller, but the finally block still closes the collections.
				if (strIssueFolderId == null)
					throw new RuntimeException("Isssue Folder ID did not found for Article : " + strArticleFolderID);

				/** Get Issue Details */
				IssueFolder issueFolder = getFolderDetails.getIssueFolderDetails(strIssueFolderId, idfSession, false);

				if (null == issueFolder)
					throw new RuntimeException("Issue folder details not obtained : " + strIssueFolderId);

				IDfFolder issueArticlesFolderObj = (IDfFolder) idfSession
						.getObject(new DfId(issueFolder.getIssueArticlesFolderId()));

				if (null == issueArticlesFolderObj)
					throw new RuntimeException(
							"Issue folder object is null : " + issueFolder.getIssueArticlesFolderId());

				// The target is the issue's articles folder plus the article name, e.g.
				// r_folder_path "/Issues/I7/Articles" and name "A12" give
				// "/Issues/I7/Articles/A12".
				String strFolderPath = issueArticlesFolderObj.getString("r_folder_path") + "/" + strArticleName;

				for (int i = 0; i < attachmentIds.length; i++) {

					// Entries that are not valid object IDs are skipped without logging or error.
					if (DfId.isObjectId(attachmentIds[i])) {

						logger.debug("Attachment ID : " + attachmentIds[i]);

						IDfDocument idfDocument = (IDfDocument) idfSession.getObject(new DfId(attachmentIds[i]));

						if (idfDocument != null) {
							/**
							 * Update content type and object name and process attachment
							 */
							fileUtil.setContentTypeAndName(idfSession, idfDocument);
							idfDocument.save();
							// Saving and refetching keeps the in-memory object current before the
							// helper versions or moves it; a new StringBuilder is made per
							// attachment because the helper appends "/Logs" to it in place for log
							// files.
							idfDocument.fetch(null);

							/** Setting attachment to the article folder inside the issue */
							strStatus = setAttachmentToArticleForBreeze(idfSession, idfDocument,
									new StringBuilder(strFolderPath));
							
							// The final refetch and save are done only while the attachment still
							// exists after the helper's processing; strStatus is overwritten on
							// each pass, so the last attachment decides the returned value.
							if (!idfDocument.isDeleted()) {
								idfDocument.fetch(null);
								idfDocument.save();
								
								logger.debug("Attachment " + idfDocument.getObjectName()
								+ " Processed and Saved successfully ");
							}
						}
					}

				}

				/** Update Article Status */
				IDfFolder articleFolder = (IDfFolder) idfSession.getObject(new DfId(strArticleFolderID));
				// The article is marked complete once the loop ends, whatever the individual
				// attachment statuses were.
				articleFolder.setString("article_status",
						"PDF Creation Completed");
				articleFolder.save();

				/**Checking all the articles in issue folder is completed or not */
				selectQry.setDQL("select article_status from ajwf_article_folder where r_object_id in(select child_id"
						+ " from ajwf_issue_articles_rel where parent_id='"+strIssueFolderId+"')");

				// Selects the status of every article related to this issue; the issue ID comes
				// from the repository's parent_id rather than from the caller.
				DfLogger.debug(this, selectQry.getDQL(), null, null);

				relColl = selectQry.execute(idfSession, IDfQuery.DF_READ_QUERY);
				// isSuccess ends true only if at least one row exists and every row reads "PDF
				// Creation Completed"; e.g. statuses [Completed, Completed, Pending] break out
				// with false at the third row, and an empty result leaves it false.
				boolean isSuccess = false;
				while (relColl.next()) {
					if(!"PDF Creation Completed".equals(relColl.getString("article_status"))) {
						isSuccess = false;
						break;
					}
					isSuccess = true;
				}
				
				/**updating Issue Folder status to Ready For Content Delivery**/
				if(isSuccess) {
					
					DfLogger.debug(this, "Pdf generation completed", null, null);
					IDfFolder issueFolderObj = (IDfFolder) idfSession.getObject(new DfId(strIssueFolderId));
					
					// The issue moves to "Ready For Content Delivery" only when its status is
					// already "QC Completed Issue Building"; in any other state it is left alone.
					if("QC Completed Issue Building".equals(issueFolderObj.getString("zss_issue_status"))) {
						
						DfLogger.debug(this, "Pdf generation and QC task completed", null, null);
						issueFolderObj.setString("zss_issue_status", "Ready For Content Delivery");
						issueFolderObj.save();
					}

					/** Update status in Articles */
					ArticleStatusHandler articleStatusHand = new ArticleStatusHandler();
					// Runs whenever all articles are complete, whether or not the issue status
					// changed above, and identifies the issue by its object name.
					articleStatusHand.updateArticleStatus("", "PDF Generation", 
													  "NA", "Completed", 
													  "IssueBuilding", "", issueFolderObj.getObjectName(), idfSession);
				}

				// The audit is closed as SUCCESS only on this accepted path; any exception thrown
				// above skips the close.
				actionAudits.closeActionAuditIntSystem(idfSession, strArticleFolderID,
						TaskNames.PDF_GENERATION_ISSUE_BUILDING.getTaskName(), TaskActions.PDF.getTaskAction(),
						TaskType.AUTO.getTaskType(), CompletionType.SUCCESS.getCompletionType(),
						PackageTypes.INPUT.getPackageName(), Systems.BREEZE.getSystemName(), "");

			} else {
				DfLogger.debug(this, "Unexpected package received, ignoring package", null, null);
				// Every entry of the array is passed to the delete, including ones the loop above
				// would have skipped as invalid IDs.
				deleteObjects(attachmentIds, idfSession);
			}
		} catch (ParseException e) {
			// Only ParseException is logged here; DfException and RuntimeException pass through
			// unlogged by this method.
			DfLogger.error(this, e.getMessage(), null, null);
			throw e;
		} finally {
			// coll is still null when the package was discarded, and relColl is null unless the
			// completeness query ran, hence the null checks.
			if (null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE) {
				coll.close();
			}
			if (null != relColl && relColl.getState() != IDfCollection.DF_CLOSED_STATE) {
				relColl.close();
			}
		}

		return strStatus;

	}

	/**
	 * Stage names are matched case-insensitively, e.g. "performproof" with "/Articles/A12" targets
	 * "/Articles/A12/Perform Proof/Work"; any other stage throws before any attachment is touched.
	 */
	public String setAttachmentsContentTypeForBreeze(IDfSession idfSession, String[] attachmentIds,
			String strArticleFolderPath, String strStageName) throws DfException {

		logger.debug("setAttachmentsContentTypeForBreeze called :: attachmentIds : "
				+ Arrays.toString(attachmentIds) + " , strArticleFolderPath : " + strArticleFolderPath
				+ " , strStageName : " + strStageName);

		String strWorkFolderName = "";
		String strStageFolderName = "";
		String strStatus = "";
		if ("PrepareContent".equalsIgnoreCase(strStageName)) {
			strWorkFolderName = "/Work";
			strStageFolderName = "Prepare Content";
		} else if ("PerformProof".equalsIgnoreCase(strStageName)) {
			strWorkFolderName = "/Work";
			strStageFolderName = "Perform Proof";
		} else {
			throw new RuntimeException("Invalid Stage Encountered : " + strStageName);
		}

		for (int i = 0; i < attachmentIds.length; i++) {

			if (DfId.isObjectId(attachmentIds[i])) {

				DfLogger.debug(this, utilObj.getSpaces() + "Attachment ID : " + attachmentIds[i], null, null);

				IDfDocument idfDocument = (IDfDocument) idfSession.getObject(new DfId(attachmentIds[i]));

				if (idfDocument != null) {
					/**
					 * Update content type and object name and process attachment
					 */
					fileUtil.setContentTypeAndName(idfSession, idfDocument);
					idfDocument.save();
					idfDocument.fetch(null);

					/** Setting attachment to Article */
					StringBuilder strFolderPath = new StringBuilder(
							strArticleFolderPath + "/" + strStageFolderName + strWorkFolderName);
					// A new builder per attachment keeps one log file's "/Logs" suffix from being
					// added to the next attachment's path.
					strStatus = setAttachmentToArticleForBreeze(idfSession, idfDocument, strFolderPath);

					if (!idfDocument.isDeleted()) {
						idfDocument.fetch(null);
						idfDocument.save();
						DfLogger.debug(this, utilObj.getSpaces() + "Attachment " + idfDocument.getObjectName()
								+ " Processed and Saved successfully ", null, null);
					}
				}
			}

		}

		// Reflects only the last attachment processed, or "" if none was.
		return strStatus;
	}

	/**
	 * Classifies the attachment by name, finds an existing object of that kind in the folder and
	 * either versions it or moves the attachment there; returns the error status for log files and
	 * the completed status for every other file.
	 */
	private String setAttachmentToArticleForBreeze(IDfSession idfSession, IDfDocument idfAttachmentDocObj,
			StringBuilder strFolderPath) throws DfException {

		logger.debug("setAttachmentToArticleForBreeze called :: idfAttachmentDocObj : "
				+ idfAttachmentDocObj + " , strFolderPah : " + strFolderPath);

		Boolean isCheckedOut = false;
		IDfDocument docObj = null;
		String strObjectName = "";
		boolean isLogObject = false;
		String strObjectType = "";
		String strItemType = "";
		String strLogCategory = "";
		// Never reassigned, so log objects filed by this method get an empty log_type.
		String strLogType = "";
		String strStatus = "";

		try {
			strObjectName = idfAttachmentDocObj.getObjectName();

			// Order matters because "onlinepdf.pdf" is contained in
			// "_pitstopreport_onlinepdf.pdf"; e.g. "X_PitStopReport_PrintPDF.pdf" lowercases,
			// misses the first five tests and becomes PrintPDFPitStop, not PrintPDF.
			if (strObjectName.toLowerCase().contains("_pitstopreport_onlinepdf.pdf")) {
				strItemType = "OnlinePDFPitStop";
				strObjectType = "ajwf_workitem";
			} else if (strObjectName.toLowerCase().contains("onlinepdf.pdf")) {
				strItemType = "OnlinePDF";
				strObjectType = "ajwf_workitem";
			} else if (strObjectName.toLowerCase().contains("_article.indd")) {
				strItemType = "InDesign";
				strObjectType = "ajwf_workitem";
			} else if (strObjectName.toLowerCase().contains("_proofpdf.pdf")) {
				strItemType = "ProofPDF";
				strObjectType = "ajwf_workitem";
			} else if (strObjectName.toLowerCase().contains("_errorlog")
					&& strObjectName.endsWith(".txt")) {

				// The ".txt" and ".xml" tests use endsWith on the original name, so those
				// extensions match only in lower case.
				isLogObject = true;
				strObjectType = "ajwf_log_object";
				strLogCategory = "breeze";

				// Appending mutates the caller's builder, so the caller sees the "/Logs" path as
				// well.
				strFolderPath.append("/Logs");
			} else if (strObjectName.toLowerCase().contains("_pitstopreport_printpdf.pdf")) {
				strItemType = "PrintPDFPitStop";
				strObjectType = "ajwf_workitem";
			} else if (strObjectName.toLowerCase().contains("_printpdf.pdf")) {
				strItemType = "PrintPDF";
				strObjectType = "ajwf_workitem";
			} else if (strObjectName.toLowerCase().contains("_error")
					&& strObjectName.endsWith(".xml")) {
				isLogObject = true;
				strObjectType = "ajwf_log_object";
				strFolderPath.append("/Logs");
				strLogCategory = "breeze_messages";
			} else {
				// An unrecognized file is destroyed before the exception is thrown, so the
				// caller's loop stops at this attachment.
				idfAttachmentDocObj.destroy();
				throw new RuntimeException("Unexpected file received : " + strObjectName + " | Destroyed Object.. ");
			}

			DfLogger.debug(this, "Object Name : " + strObjectName + " , ItemType : " + strItemType + " , ObjectType : "
					+ strObjectType + " , Folder Path : " + strFolderPath, null, null);

			// Work items are matched by folder and item_type, log objects by folder and
			// log_category; the qualification yields the first matching object or null.
			if (!isLogObject) {
				DfLogger.debug(this, strObjectType + " where Folder('" + strFolderPath + "') " + " and item_type='"
						+ strItemType + "'", null, null);
				docObj = (IDfDocument) idfSession
						.getObjectByQualification(strObjectType + " where Folder('"
								+ strFolderPath.toString().replace("'", "''") + "') "
								+ " and item_type='" + strItemType + "'");
			} else {
				DfLogger.debug(this, strObjectType + " where Folder('" + strFolderPath + "') " + " and "
						+ "log_category" + " = '" + strLogCategory + "'", null, null);
				docObj = (IDfDocument) idfSession.getObjectByQualification(strObjectType + " where Folder('"
						+ strFolderPath.toString().replace("'", "''") + "') " + " and " + "log_category" + " = '"
						+ strLogCategory + "'");
			}

			if (docObj != null) {

				DfLogger.debug(this, utilObj.getSpaces() + "Existing version found.Creating new version", null, null);

				// Document already checked out check and cancel it
				if (docObj.isCheckedOut()) {
					// Any existing checkout on the target is cancelled first so that the checkout
					// below can be taken by this session.
					docObj.cancelCheckout();
				}

				// When checkout fails nothing is checked in, yet the method still goes on to
				// return a success or error status.
				isCheckedOut = utilObj.executeCheckoutOperation(docObj);
				if (isCheckedOut) {

					// The reference is replaced by the object check-in returns, so the department
					// tag is written to that result rather than the original attachment.
					idfAttachmentDocObj = utilObj.executeCheckinOperation(idfSession, docObj, idfAttachmentDocObj);
					idfAttachmentDocObj.fetch(null);
					if (idfAttachmentDocObj.hasAttr("department_tag")) {
						idfAttachmentDocObj.setString("department_tag", "Breeze");
						idfAttachmentDocObj.save();
					}
				}
			} else {

				DfLogger.debug(this, utilObj.getSpaces() + "New document processing. Linking to article folder", null,
						null);

				// A new log file is retyped in two DQL CHANGE steps, up to dm_document and then
				// down to ajwf_log_object, because a type change must move along the type
				// hierarchy.
				if (isLogObject) {
					DfLogger.debug(this, "Object Name of log file : " + strObjectName, null, null);

					IDfQuery qry = new DfQuery();
					String strObjId = idfAttachmentDocObj.getObjectId().getId();
					qry.setDQL("change ajwf_workitem objects to dm_document where r_object_id='" + strObjId + "'");

					// Each CHANGE result collection is closed at once so it does not stay open.
					IDfCollection idfColl1 = qry.execute(idfSession, IDfQuery.DF_EXEC_QUERY);
					if (null != idfColl1 && IDfCollection.DF_CLOSED_STATE != idfColl1.getState()) {
						idfColl1.close();
					}

					qry.setDQL("change dm_document objects to ajwf_log_object where r_object_id='" + strObjId + "'");
					IDfCollection idfColl2 = qry.execute(idfSession, IDfQuery.DF_EXEC_QUERY);
					if (null != idfColl2 && IDfCollection.DF_CLOSED_STATE != idfColl2.getState()) {
						idfColl2.close();
					}

					// Refetching after the retype loads the new type before log_type and
					// log_category are set; the name saved earlier is written back.
					idfAttachmentDocObj.fetch(null);
					idfAttachmentDocObj.setString("log_type", strLogType);
					idfAttachmentDocObj.setString("log_category", strLogCategory);
					idfAttachmentDocObj.setObjectName(strObjectName);
					idfAttachmentDocObj.save();
				}

				// The tag is written only when the object's type defines department_tag.
				if (idfAttachmentDocObj.hasAttr("department_tag")) {
					idfAttachmentDocObj.fetch(null);
					idfAttachmentDocObj.setString("department_tag", "Breeze");
					idfAttachmentDocObj.save();
				}

				// The destination folder's ACL is applied, so the folder must already exist at
				// that path.
				IDfACL folderAcl = idfSession.getFolderByPath(strFolderPath.toString()).getACL();
				idfAttachmentDocObj.fetch(null);
				idfAttachmentDocObj.setACL(folderAcl);
				// Only the first parent folder is unlinked before linking, so the object moves
				// from that folder to the destination.
				idfAttachmentDocObj.unlink(idfAttachmentDocObj.getFolderId(0).toString());
				idfAttachmentDocObj.link(strFolderPath.toString());

				/** setting workitme type metadata */
				setWorkitemMetadata(idfAttachmentDocObj);
			}

			DfLogger.debug(this, utilObj.getSpaces() + "Method processAttachments completed successfully.", null,
					null);
			// Versioned and newly filed objects get the same status; only the log-versus-work-item
			// class decides it.
			strStatus = isLogObject ? "Error while PDF generation from Breeze"
					: "PDF Creation Completed";

		} catch (DfException e) {
			// Both exception kinds are logged with their stack trace and rethrown unchanged.
			DfLogger.error(this, "Error occured in processing attachment: " + e.getMessage(), null, e);
			throw e;
		} catch (RuntimeException ex) {
			DfLogger.error(this, ex.getMessage(), null, ex);
			throw ex;
		}

		logger.debug("setAttachmentToArticleForBreeze completed :: strStatus : " + strStatus);

		return strStatus;
	}

	/**
	 * Sets the workitem type metadata for the object based on the naming
	 * conventions (see {@link FileImportHelper#setAttributesForWorkitems})
	 * 
	 * @param idfDocument
	 * @throws DfException
	 */
	private void setWorkitemMetadata(IDfDocument idfDocument) throws DfException {
		FileImportHelper.setAttributesForWorkitems(idfDocument, this);
	}

	/**
	 * Same stage mapping as setAttachmentsContentTypeForBreeze; returns the execution counter set
	 * by the last error XML processed, or 0 if none.
	 */
	public int setErrorXmlContentTypeForBreeze(IDfSession idfSession, String[] attachmentIds,
			String strArticleFolderPath, String strStageName) throws DfException {

		DfLogger.debug(this, utilObj.getSpaces() + "setErrorXmlContentTypeForBreeze :: attachmentIds : "
				+ Arrays.toString(attachmentIds) + " , strArticleFolderPath : " + strArticleFolderPath
				+ " , strStageName : " + strStageName, null, null);

		String strWorkFolderName = "";
		String strStageFolderName = "";
		int executionCount = 0;
		if ("PrepareContent".equalsIgnoreCase(strStageName)) {
			strWorkFolderName = "/Work";
			strStageFolderName = "Prepare Content";
		} else if ("PerformProof".equalsIgnoreCase(strStageName)) {
			strWorkFolderName = "/Work";
			strStageFolderName = "Perform Proof";
		} else {
			throw new RuntimeException("Invalid Stage Encountered : " + strStageName);
		}

		for (int i = 0; i < attachmentIds.length; i++) {

			if (DfId.isObjectId(attachmentIds[i])) {

				DfLogger.debug(this, utilObj.getSpaces() + "Attachment ID : " + attachmentIds[i], null, null);

				IDfDocument idfDocument = (IDfDocument) idfSession.getObject(new DfId(attachmentIds[i]));

				if (idfDocument != null) {
					/**
					 * Update content type and object name and process attachment
					 */
					fileUtil.setContentTypeAndName(idfSession, idfDocument);
					idfDocument.save();
					idfDocument.fetch(null);

					/** Setting Error attachment to Article Folder */
					String strFolderPath = strArticleFolderPath + "/" + strStageFolderName + strWorkFolderName;
					// The path is a String, so the helper's "/Logs" suffix stays local and does
					// not carry over to the next attachment.
					executionCount = setErrorXMLToArticleForBreeze(idfSession, idfDocument, strFolderPath);

					if (!idfDocument.isDeleted()) {
						idfDocument.fetch(null);
						idfDocument.save();
						DfLogger.debug(this, utilObj.getSpaces() + "Attachment " + idfDocument.getObjectName()
								+ " Processed and Saved successfully ", null, null);
					}
				}
			}

		}

		return executionCount;
	}

	/**
	 * Error counterpart of the issue-building method: the same relation lookup and discard check,
	 * but the article is marked with the error status and the audit is closed as FAILED, with no
	 * issue-wide completeness check.
	 */
	public int setErrorXmlContentTypeForBreezeIssueBuilding(IDfSession idfSession, String[] attachmentIds,
			String strArticleFolderID, String strArticleName) throws DfException {

		DfLogger.debug(this, utilObj.getSpaces() + "setErrorXmlContentTypeForBreeze :: attachmentIds : "
				+ Arrays.toString(attachmentIds) + " , strArticleFolderID : " + strArticleFolderID
				+ " , strArticleName : " + strArticleName, null, null);

		int executionCount = 0;
		IDfQuery selectQry = new DfQuery();
		IDfCollection coll = null;
		String strIssueFolderId = null;
		GetFolderDetails getFolderDetails = new GetFolderDetails();

		/** Getting issue folder id from article relation object */
		selectQry.setDQL(
				"select parent_id from ajwf_issue_articles_rel where child_id='"
						+ String.valueOf(strArticleFolderID).replace("'", "''") + "'");

		logger.debug("Relation object dql : " + selectQry.getDQL());

		try {
			
			ActionAudits actionAudits = new ActionAudits();
			DfLogger.debug(this, "strArticleFolderID : " + strArticleFolderID
					+ " , TaskNames.PDF_GENERATION_ISSUE_BUILDING.getTaskName() : "
					+ TaskNames.PDF_GENERATION_ISSUE_BUILDING.getTaskName() + " , TaskActions.PDF.getTaskName() : "
					+ TaskActions.PDF.getTaskAction() + " , TaskType.AUTO.getTaskType() : "
					+ TaskType.AUTO.getTaskType() + " , SubmitAction.FINISHED.getSubmitAction() : "
					+ SubmitAction.FINISHED.getSubmitAction() + " ,  CompletionType.FAILED.getCompletionType() : "
					+ CompletionType.FAILED.getCompletionType(), null, null);
			boolean discardChanges = actionAudits.checkForDiscardPackageSystemAudit(idfSession, strArticleFolderID,
					TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.BREEZE.getSystemName(),
					TaskNames.PDF_GENERATION_ISSUE_BUILDING.getTaskName());

			if (!discardChanges) {

				coll = selectQry.execute(idfSession, IDfQuery.DF_READ_QUERY);

				while (coll.next()) {
					strIssueFolderId = coll.getId("parent_id").getId();
				}

				if (strIssueFolderId == null)
					throw new RuntimeException("Isssue Folder ID did not found for Article : " + strArticleFolderID);

				/** Get Issue Details */
				IssueFolder issueFolder = getFolderDetails.getIssueFolderDetails(strIssueFolderId, idfSession, false);

				if (null == issueFolder)
					throw new RuntimeException("Issue folder details not obtained : " + strIssueFolderId);

				IDfFolder issueArticlesFolderObj = (IDfFolder) idfSession
						.getObject(new DfId(issueFolder.getIssueArticlesFolderId()));

				if (null == issueArticlesFolderObj)
					throw new RuntimeException(
							"Issue folder object is null : " + issueFolder.getIssueArticlesFolderId());

				String strFolderPath = issueArticlesFolderObj.getString("r_folder_path") + "/" + strArticleName;

				for (int i = 0; i < attachmentIds.length; i++) {

					if (DfId.isObjectId(attachmentIds[i])) {

						DfLogger.debug(this, utilObj.getSpaces() + "Attachment ID : " + attachmentIds[i], null, null);

						IDfDocument idfDocument = (IDfDocument) idfSession.getObject(new DfId(attachmentIds[i]));

						if (idfDocument != null) {
							/**
							 * Update content type and object name and process attachment
							 */
							fileUtil.setContentTypeAndName(idfSession, idfDocument);
							idfDocument.save();
							idfDocument.fetch(null);

							/** Setting Error attachment to Article Folder */
							executionCount = setErrorXMLToArticleForBreeze(idfSession, idfDocument, strFolderPath);

							if (!idfDocument.isDeleted()) {
								idfDocument.fetch(null);
								idfDocument.save();
								DfLogger.debug(this, utilObj.getSpaces() + "Attachment " + idfDocument.getObjectName()
										+ " Processed and Saved successfully ", null, null);
							}
						}
					}
				}

				/** Update Article Status */
				IDfFolder articleFolder = (IDfFolder) idfSession.getObject(new DfId(strArticleFolderID));
				// Set after the loop even if no entry was a valid object ID.
				articleFolder.setString("article_status",
						"Error while PDF generation from Breeze");
				articleFolder.save();

				// Closed as FAILED only on the accepted path; a thrown exception skips it.
				actionAudits.closeActionAuditIntSystem(idfSession, strArticleFolderID,
						TaskNames.PDF_GENERATION_ISSUE_BUILDING.getTaskName(), TaskActions.PDF.getTaskAction(),
						TaskType.AUTO.getTaskType(), CompletionType.FAILED.getCompletionType(),
						PackageTypes.INPUT.getPackageName(), Systems.BREEZE.getSystemName(), "");

			} else {
				DfLogger.debug(this, "Unexpected package received, ignoring package", null, null);
				// A discarded package deletes every attachment ID with no status or audit change.
				deleteObjects(attachmentIds, idfSession);
			}

		} finally {
			if (null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE) {
				coll.close();
			}
		}

		return executionCount;
	}

	/**
	 * Accepts only names containing "_error" and ending ".xml"; anything else is destroyed and
	 * UnsupportedOperationException is thrown. Returns the counter stored on the filed or
	 * versioned object.
	 */
	private int setErrorXMLToArticleForBreeze(IDfSession idfSession, IDfDocument idfAttachmentDocObj,
			String strFolderPath) throws DfException {

		DfLogger.debug(this,
				utilObj.getSpaces() + "Inside method setErrorXMLToArticleForBreeze :: strFolderPath : " + strFolderPath,
				null, null);

		Boolean isCheckedOut = false;
		IDfDocument docObj = null;
		String strObjectName = "";
		String strObjectType = "";
		String strItemType = "";
		String strLogCategory = "";
		String strLogType = "";
		int executionCount = 0;
		boolean isErrorXml = false;

		try {

			DfLogger.debug(this, idfAttachmentDocObj.getTypeName(), null, null);
			strObjectName = idfAttachmentDocObj.getObjectName();

			if (strObjectName.toLowerCase().contains("_error")
					&& strObjectName.endsWith(".xml")) {
				strObjectType = "ajwf_log_object";
				strLogCategory = "breeze_messages";
				// Reassigning the parameter keeps the "/Logs" suffix inside this method.
				strFolderPath = strFolderPath + "/" + "Logs";
				isErrorXml = true;
			} else {
				idfAttachmentDocObj.destroy();
				throw new UnsupportedOperationException(
						"Unexpected file received : " + strObjectName + " | Destroyed Object.. ");
			}

			DfLogger.debug(this, "Object Name : " + strObjectName + " , ItemType : " + strItemType + " , ObjectType : "
					+ strObjectType + " , Folder Path : " + strFolderPath, null, null);

			DfLogger.debug(this, strObjectType + " where Folder('" + strFolderPath + "') " + " and "
					+ "log_category" + " = '" + strLogCategory + "'", null, null);

			docObj = (IDfDocument) idfSession.getObjectByQualification(strObjectType + " where Folder('"
					+ strFolderPath.replace("'", "''") + "') " + " and " + "log_category" + " = '" + strLogCategory
					+ "'");

			if (docObj != null) {

				DfLogger.debug(this, utilObj.getSpaces() + "Existing version found.Creating new version", null, null);

				// The existing object is refetched so its checkout state and counter are current.
				docObj.fetch(null);
				// Document already checked out check and cancel it
				if (docObj.isCheckedOut()) {
					docObj.cancelCheckout();
				}

				isCheckedOut = utilObj.executeCheckoutOperation(docObj);
				if (isCheckedOut) {
					IDfDocument newObject = utilObj.executeCheckinOperation(idfSession, docObj, idfAttachmentDocObj);
					if (isErrorXml) {
						// The counter is read from the previous version and written to the new
						// one, e.g. a stored 1 becomes 2 on the version just checked in.
						executionCount = getExecutionCountForLogs(docObj);
						newObject.setInt("zsi_execution_counter", executionCount);
						newObject.save();
						newObject.fetch(null);
					}
				}
			} else {

				DfLogger.debug(this, "Object Name of log file : " + strObjectName, null, null);
				idfAttachmentDocObj.fetch(null);
				if (isErrorXml) {
					// The first error XML in a folder starts the counter at 1.
					idfAttachmentDocObj.setInt("zsi_execution_counter", 1);
					executionCount = 1;
				}
				idfAttachmentDocObj.setString("log_type", strLogType);
				idfAttachmentDocObj.setString("log_category", strLogCategory);
				idfAttachmentDocObj.setObjectName(strObjectName);
				idfAttachmentDocObj.save();

				IDfACL folderAcl = idfSession.getFolderByPath(strFolderPath).getACL();
				idfAttachmentDocObj.setACL(folderAcl);
				// Moves the attachment out of its first folder into the Logs folder, taking that
				// folder's ACL, without the retyping the other helper performs.
				idfAttachmentDocObj.unlink(idfAttachmentDocObj.getFolderId(0).toString());
				idfAttachmentDocObj.link(strFolderPath);
			}

			DfLogger.debug(this,
					utilObj.getSpaces() + "Method processAttachments completed successfully. executionCount : "
							+ executionCount,
					null, null);

			return executionCount;

		} catch (DfException e) {
			DfLogger.error(this, "Error occured in processing attachment: " + e.getMessage(), null, e);
			throw e;
		} catch (RuntimeException ex) {
			// Runtime failures, including the rejected-file exception, are logged at debug level
			// only before being rethrown.
			DfLogger.debug(this, ex.getMessage(), null, null);
			throw ex;
		}

	}

	/**
	 * Returns the next value of the stored counter: 0 becomes 1, 1 becomes 2, and 2 or more
	 * becomes 0.
	 */
	private int getExecutionCountForLogs(IDfDocument idfLogObject) throws DfException {

		int executionCount = 0;

		try {

			executionCount = idfLogObject.getInt("zsi_execution_counter");
			// Values above 2, e.g. 5, also reset to 0, while a negative value is incremented, e.g.
			// -1 becomes 0.
			DfLogger.debug(this, "Old Execution Count : " + executionCount, null, null);

			// Counter cycles 0, 1, 2 and then starts again from 0
			executionCount = executionCount >= 2 ? 0 : ++executionCount;

			DfLogger.debug(this, "New Execution Count : " + executionCount, null, null);

		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		}

		return executionCount;
	}

	/**
	 * Deletes all given IDs with a single DQL statement; e.g. ["a","b"] gives "delete dm_sysobject
	 * objects where r_object_id in('a','b')".
	 */
	private void deleteObjects(String[] strAttachments, IDfSession session) throws DfException {

		IDfQuery deleteQry = new DfQuery();
		IDfCollection coll = null;

		StringBuilder strDql = new StringBuilder("delete dm_sysobject objects where r_object_id in(");
		int count = 0;
		for (String strAttachment : strAttachments) {
			// A comma precedes every ID but the first.
			if (count > 0) {
				strDql.append(",");
			}

			// Single quotes are doubled so each ID stays inside its literal, and String.valueOf
			// turns a null entry into the text "null".
			strDql.append("'" + String.valueOf(strAttachment).replace("'", "''") + "'");

			count++;
		}

		strDql.append(")");

		deleteQry.setDQL(strDql.toString());
		try {
			coll = deleteQry.execute(session, IDfQuery.DF_EXEC_QUERY);
		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		} finally {

			// A failure to close is logged and rethrown; thrown from finally, it replaces any
			// exception from the delete itself.
			if (null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE) {
				try {
					coll.close();
				} catch (Exception e) {
					DfLogger.error(this, e.getMessage(), null, null);
					throw e;
				}
			}
		}
	}

}
