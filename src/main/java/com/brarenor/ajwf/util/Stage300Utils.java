package com.brarenor.ajwf.util;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfEnumeration;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfFormat;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Stage300Utils extends DfSingleDocbaseModule {
	UtilityMethods utilObj = new UtilityMethods();
	String strArticleFolderPath = "";

	/**
	 * Renames all files in the Stage folder using the given session.
	 * 
	 * @param idfSession
	 * @param strArticleName
	 * @param strStageFoldId
	 * @throws DfException
	 */
	public void renameFilesForEproofing(IDfSession idfSession, String strArticleName, String strStageFoldId)
			throws DfException {
		renameFiles(idfSession, strArticleName, strStageFoldId);
	}

	/**
	 * This method renames all files in Stage folder based on
	 * rename specification
	 * @param strArticleName Article Name of DP
	 * @param strStageFoldId Stage folder object id
	 * @throws DfException DfExection
	 */
	public void renameFilesForEproofing(String strArticleName, String strStageFoldId) throws DfException {
		IDfSession idfSession = this.getSession();
		try {
			renameFiles(idfSession, strArticleName, strStageFoldId);
		} finally {
			releaseSession(idfSession);
		}
	}

	public void renameFiles(IDfSession idfSession, String strArticleName, String strStageFoldId) throws DfException {
		DfLogger.debug(this, utilObj.getSpaces() + "renameFilesForEproofing : ", null, null);
		DfLogger.debug(this, utilObj.getSpaces() + "Article Name : " + strArticleName, null, null);
		String strSuffix = "_Fig_HTML";
		String strExtension = "";

		// Word, XML, PDF, text and zip content is excluded here; PDFs are renamed separately by
		// renameOnlineDeltaPdf, which runs after this loop.
		IDfEnumeration enumr = idfSession.getObjectsByQuery(
				"select r_object_id,i_vstamp,r_object_type,r_aspect_name,i_is_replica,i_is_reference from dm_document where Folder(ID('"
						+ strStageFoldId.replace("'", "''") + "')) and a_content_type not in('mswm','msw','msww','msw3','msw6','msw8',"
						+ "'msw12me','msw12'," + "'msw14','xml','pdf','crtext','zip')",
				null);
		// Counting starts at 1 and only advances for non-null documents, so figure numbers have no
		// gaps.
		int cnt = 1;
		while (enumr.hasMoreElements()) {
			IDfDocument doc = (IDfDocument) enumr.nextElement();
			if (doc != null) {
				IDfFormat idfFormat = doc.getFormat();
				if (idfFormat != null) {
					// strExtension is declared outside the loop, so a document with no format
					// keeps the previous document's extension rather than an empty one.
					strExtension = idfFormat.getDOSExtension();
				}
				// The suffix becomes "_Fig" plus the running count, e.g. article "ABC_123" with
				// count 2 and extension "jpg" gives "ABC_123_Fig2_HTML.jpg"; numbering follows
				// query order, so it can change between runs.
				String strFileName = strArticleName + strSuffix.replaceAll("_Fig", "_Fig" + cnt) + "." + strExtension;
				DfLogger.debug(this, "Renaming file to : " + strFileName, null, null);
				doc.setObjectName(strFileName);
				doc.save();
				cnt++;
			}
		}
		
		renameOnlineDeltaPdf(strStageFoldId, idfSession, strArticleName);
	}

	private void renameOnlineDeltaPdf(String strStageFoldId, IDfSession idfSession, String strArticleName) throws DfException {
		
		// Only ajwf_workitem objects are queried here, so the cast to IDfDocument and the
		// item_type attribute are both expected to exist.
		IDfEnumeration enumr = idfSession.getObjectsByQuery(
				"select r_object_id,i_vstamp,r_object_type,r_aspect_name,i_is_replica,i_is_reference from ajwf_workitem where Folder(ID('"
						+ strStageFoldId.replace("'", "''") + "')) and a_content_type='pdf'",
				null);
		

		while (enumr.hasMoreElements()) {
			IDfDocument doc = (IDfDocument) enumr.nextElement();
			String strItemType = doc.getString("item_type");
			if ("OnlinePDF".equalsIgnoreCase(strItemType)) {
				doc.setObjectName(strArticleName+"_Author.pdf");
			} else if ("DeltaPDF".equalsIgnoreCase(strItemType)) {
				doc.setObjectName(strArticleName+"_DeltaPDF.pdf");
			}
			// Every PDF work item is saved, even one whose item_type matches neither case and
			// keeps its name.
			doc.save();
		}
		
	}

	/**
	 * This method accepts the workflow attachment Object Ids and performs the eProofing package creation operation.
	 * It reads attachments from workflow and links them to the Perform Proof work folder
	 * of the article, setting the vendor specific ACL on them.
	 * @param strAttachmentIds Array of Object Ids of Workflow Attachments
	 * @return String eProof article Folder Object Id
	 * @throws DfException DfException
	 */
	public String geteProofingPackage(String[] strAttachmentIds) throws DfException {
		IDfSession idfSession = this.getSession();

		String strVendorName = "";
		String strArticleName = "";
		String strArticleFolId = "";
		List<String> lstArticle = new ArrayList<String>();
		String strPostProofWorkFolderId = "";
		try {
			// Must run before the rename and linking steps: it converts the attachments to
			// ajwf_workitem and sets item_type.
			strArticleName = getWorkflowAttachments(idfSession, strAttachmentIds);
			// Strips the extension, e.g. "ABC_123_article.xml" becomes "ABC_123_article". If no
			// attachment was an article XML, getWorkflowAttachments returns null and this line throws.
			strArticleName = strArticleName.substring(0, strArticleName.lastIndexOf("."));
			DfLogger.debug(this, "Article Name : " + strArticleName, null, null);
			
			renameAuthorFeedbackPdf(strAttachmentIds, idfSession);
			
			StringTokenizer strTok = new StringTokenizer(strArticleName, "_");
			while (strTok.hasMoreTokens()) {
				lstArticle.add(strTok.nextToken());
			}
			// Get the Vendor Name for Journal
			strVendorName = getVendorName(lstArticle.get(0), idfSession);

			// getArticle Folder Id
			strArticleFolId = getArticleFolderId(strArticleName, idfSession);

			// Get Work Folder of Perform Proof
			strPostProofWorkFolderId = getPostProofWorkFolder(strArticleFolId, idfSession);

			DfLogger.debug(this, "geteProofingPackage Article Object : " + strArticleFolId, null, null);

			linkDocumentsToWorkFolder(strAttachmentIds, strPostProofWorkFolderId, strVendorName, idfSession);

		} finally {
			releaseSession(idfSession);
		}
		return strArticleFolId;
	}

	private void renameAuthorFeedbackPdf(String[] strAttachmentIds, IDfSession idfSession) throws DfException {
		IDfDocument doc = null;
		int authorFeedbackCnt = 0;
		IDfDocument authorFeedbackObj = null;
		for (String strObjectIds : strAttachmentIds) {
			doc = (IDfDocument) idfSession.getObject(new DfId(strObjectIds));
			// The name check is case-sensitive, unlike the lowercase checks used when linking.
			if (doc.getObjectName().contains("AuthorFeedback")) {
				authorFeedbackObj = doc;
				authorFeedbackCnt++;
			}
		}
		
		
		// Renaming happens only when exactly one attachment matches; with zero or several, all
		// names are left as they are.
		if(authorFeedbackCnt == 1) {
			String strObjectName = authorFeedbackObj.getObjectName();
			strObjectName = strObjectName.replace("AuthorFeedback_1", "AuthorFeedback");
			authorFeedbackObj.setObjectName(strObjectName);
			authorFeedbackObj.save();
			DfLogger.debug(this, "Renamed AuthorFeedback file to : " + authorFeedbackObj.getObjectName(), null, null);
		}
		
	}

	private String getPostProofWorkFolder(String strArticleFolId,
			IDfSession idfSession) throws DfException {
		DfLogger.debug(this, utilObj.getSpaces()
				+ "Inside method getWorkFolderStage300", null, null);
		
		IDfFolder articleFolderObj = (IDfFolder) idfSession.getObject(new DfId(strArticleFolId));
		// Stored in a field because getFolderIdToLink builds the attachment folder path from it
		// later, so this method must run before linking.
		strArticleFolderPath = articleFolderObj.getFolderPath(0);
		
		IDfFolder postProofWorkFolderObj = idfSession.getFolderByPath(strArticleFolderPath + "/"
				+ "Perform Proof" + "/"
				+ "Work");
		
		DfLogger.debug(this, utilObj.getSpaces()
				+ "getWorkFolderStage300 - ObjectId of 300 Work Folder : " + postProofWorkFolderObj, null,
				null);
		
		// getFolderByPath returns null when the folder does not exist, which makes this line
		// throw.
		return postProofWorkFolderObj.getObjectId().getId();
	}

	private void setWorkitemMetadata(IDfDocument idfDocument) throws DfException {
		String strObjectName = idfDocument.getObjectName();
		DfLogger.debug(this, "setWorkitemMetadata Object Name : " + strObjectName
				+ " , Object ID : " + idfDocument.getObjectId().getId(), null, null);
		if (strObjectName.contains("_authorfeedback_")) {
			idfDocument.setString("item_type", "AuthorFeedbackPDF");
		} else if (strObjectName.toLowerCase().contains("article.xml")) {
			idfDocument.setString("item_type", "XMLWithBody");
		} else if (strObjectName.toLowerCase().contains("_correctiondetails.xml")) {
			idfDocument.setString("item_type", "CorrectionDetailsXML");
		} 
	}

	/**
	 * This method links the given Attachment IDs to the Work folder, or to its eProof Attachment subfolder,
	 * of the Article eProofing folder. Errors are logged and rethrown.
	 * @param strAttachmentIds Array of Object Ids of Workflow Attachments
	 * @param strWorkFolderId Object Id of Work folder in eProof Article Folder
	 * @param strVendorName Vendor Name of Article
	 * @param idfSession IDfSession from Method Objects
	 */
	private void linkDocumentsToWorkFolder(String[] strAttachmentIds,
			String strWorkFolderId, String strVendorName, IDfSession idfSession) {
		try {
			IDfDocument idfDocument = null;
			DfLogger.debug(this, utilObj.getSpaces()
					+ "Inside method linkDocumentsToWorkFolder", null, null);
			for (int i = 0; i < strAttachmentIds.length; i++) {
				if (DfId.isObjectId(strAttachmentIds[i])) {
					DfLogger.debug(this, utilObj.getSpaces()
							+ "linkDocumentsToWorkFolder Linking : "
							+ strAttachmentIds[i] + " to : " + strWorkFolderId,
							null, null);
					idfDocument = (IDfDocument) idfSession
							.getObject(new DfId(strAttachmentIds[i]));
					if (idfDocument != null) {
						// Fetching reloads the object from the repository before the ACL setters,
						// the unlink and relink.
						idfDocument.fetch(null);
						// The ACL name is derived from the vendor, e.g. vendor "XYZ" gives
						// "ajwf_xyz_vendor_folder"; an empty vendor name gives
						// "ajwf__vendor_folder".
						idfDocument.setACLName("ajwf_" + strVendorName.toLowerCase() + "_vendor_folder");
						idfDocument.setACLDomain("dm_dbo");
						String strFolderId = getFolderIdToLink(idfDocument.getObjectName().toLowerCase(), strWorkFolderId, idfSession);
						// Only the first folder link is removed, so a document linked to more than
						// one folder keeps the others.
						idfDocument.unlink(idfDocument.getFolderId(0).toString());
						idfDocument.link(strFolderId);
						idfDocument.setString("department_tag", "e-Proofing");
						idfDocument.save();
					}
					DfLogger.debug(this, utilObj.getSpaces()
							+ "Method linkDocumentsToWorkFolder completed successfully.", null, null);
				}
			}
		} catch (Exception e) {
			DfLogger.error(this, utilObj.getSpaces() + "Exception caught"
					+ utilObj.getSpaces() + e.getMessage(), null, e);
			throw new RuntimeException(e);
		}
	}

	private String getFolderIdToLink(String strObjectName, String strWorkFolderId, IDfSession idfSession)
			throws DfException {
		// The "_authorfeedback" check already covers "_authorfeedback_"; names matching any of
		// these go to the Work folder itself, all others to its "eProof Attachment" subfolder.
		if (strObjectName.contains("_article.xml")
				|| strObjectName.contains("_authorfeedback_")
				|| strObjectName.contains("_correctiondetails.xml")
				|| strObjectName.contains("_authorfeedback")) {
			return strWorkFolderId;
		} else {
			IDfFolder idfAttachmentFolder = idfSession.getFolderByPath(
					strArticleFolderPath + "/" + "Perform Proof"
							+ "/" + "Work" + "/" + "eProof Attachment");
			return idfAttachmentFolder.getObjectId().getId();
		}
	}

	/**
	 * This method sets the vendor specific ACL (vendor name followed by aclPostfix) on the given document
	 * @param doc DfDocument Variable
	 * @param aclPostfix aclPostfix - suffix appended to the vendor name to form the ACL name
	 * @param strVendorName strVendorName - Vendor Name 
	 * @throws DfException DfExection
	 */
	private void setVendorSpecificAcl(IDfDocument doc, String aclPostfix,
			String strVendorName) throws DfException {
		try {
			doc.setACLName(strVendorName.toLowerCase() + aclPostfix);
			doc.setACLDomain("dm_dbo");
			doc.save();
		} catch (DfException e) {
			DfLogger.error(this, utilObj.getSpaces() + e.getStackTraceAsString(), null, null);
			throw new DfException(e.getStackTraceAsString());
		}
	}

	/**
	 * This method accepts Article name and returns eProof article folder object
	 * @param strArticleName Article Name of DP
	 * @param idfSession IDfSession from Method Objects
	 * @return String eProof article folder object id
	 * @throws DfException DfExection
	 */
	private String getArticleFolderId(String strArticleName,
			IDfSession idfSession) throws DfException {
		DfLogger.debug(this, utilObj.getSpaces()
				+ "Inside method getArticleFolderId", null, null);
		String strArticleFolId = "";
		IDfQuery dfQry = new DfQuery();
		IDfCollection coll = null;
		String sql = "select r_object_id from ajwf_article_folder where object_name='"
				+ strArticleName.replace("'", "''") + "'";
		dfQry.setDQL(sql);
		try {
			coll = dfQry.execute(idfSession, IDfQuery.DF_READ_QUERY);
			if (coll.next()) {
				strArticleFolId = coll.getId("r_object_id").getId();
				DfLogger.debug(this, "getArticleFolderId Article Folder ID : "
						+ strArticleFolId, null, null);
			} else {
				throw new RuntimeException(
						"Article : " + strArticleName
								+ " did not found in ACDC");
			}
		} catch (DfException e) {
			throw new DfException(e.getStackTraceAsString());
		} finally {
			if (coll != null && coll.getState() != IDfCollection.DF_CLOSED_STATE) {
				coll.close();
			}
		}
		return strArticleFolId;
	}

	/**
	 * This method accepts Journal ID and returns Vendor Name.
	 * @param strJournalId Article Journal Id
	 * @param idfSession IDfSession from Method Objects
	 * @return String Vendor Name of Article Journal ID belongs to
	 * @throws DfException DfExection
	 */
	private String getVendorName(String strJournalId, IDfSession idfSession)
			throws DfException {
		String strVendorName = "";
		IDfQuery dfQry = new DfQuery();
		IDfCollection coll = null;
		String sql = "select vendor_name from ajwf_vendor_information where journal_id='"
				+ strJournalId.replace("'", "''") + "'";
		dfQry.setDQL(sql);
		try {
			coll = dfQry.execute(idfSession, IDfQuery.DF_READ_QUERY);
			// Only the first row is used; with no row the vendor name stays empty.
			if (coll.next()) {
				strVendorName = coll.getString("vendor_name");
			}
		} catch (DfException e) {
			throw new DfException(e.getStackTraceAsString());
		} finally {
			if (coll != null && coll.getState() != IDfCollection.DF_CLOSED_STATE) {
				coll.close();
			}
		}
		return strVendorName;
	}

	/**
	 * This method takes Workflow Attachments ObjectIds and sets the file name and file extension.
	 * This method also changes each attachment's object type from dm_document to ajwf_workitem
	 * and sets its item type.
	 * @param strAttachmentIds Array of Object Ids of Workflow Attachments
	 * @param idfSession IDfSession from Method Objects
	 * @return String Article XML file name, or null if no attachment is an article XML
	 * @throws DfException 
	 */
	private String getWorkflowAttachments(IDfSession idfSession,
			String[] strAttachmentIds) throws DfException {
		IDfDocument idfDocument = null;
		UtilityMethods utilObj = new UtilityMethods();
		String strArticleName = null;
		IDfDocument attachmentDoc = null;
		try {
			DfLogger.debug(this, utilObj.getSpaces()
					+ "Inside method getWorkflowAttachments", null, null);
			for (int i = 0; i < strAttachmentIds.length; i++) {
				if (DfId.isObjectId(strAttachmentIds[i])) {
					DfLogger.debug(this, utilObj.getSpaces()
							+ "Attachment ID : " + strAttachmentIds[i], null,
							null);
					idfDocument = (IDfDocument) idfSession
							.getObject(new DfId(strAttachmentIds[i]));
					if (idfDocument != null) {
						attachmentDoc = utilObj.setFileNameAndExtension(
								idfSession, idfDocument);
					}
					// If getObject returned null, attachmentDoc still holds the previous
					// attachment or is null, and this line uses it.
					if (attachmentDoc.getObjectName().toLowerCase().contains("article") && attachmentDoc.getObjectName().endsWith("xml")) {
						strArticleName = attachmentDoc.getObjectName();
					}
					
					IDfQuery updateQry = new DfQuery();
					updateQry
							.setDQL("change dm_document object to ajwf_workitem where r_object_id='"
									+ idfDocument.getObjectId().getId() + "'");
					// The DQL runs as an exec query; the type change happens in the
					// repository, so the document object is fetched again afterwards.
					updateQry.execute(idfSession, IDfQuery.DF_EXEC_QUERY);
					attachmentDoc.fetch(null);
					
					// setItemType is given idfDocument, the object fetched before the type change,
					// not the refetched attachmentDoc.
					setItemType(idfDocument);
				}
			}
			DfLogger.debug(this, utilObj.getSpaces()
					+ "Method getWorkflowAttachments completed successfully.", null, null);
			return strArticleName;
		} catch (Exception e) {
			DfLogger.error(this, utilObj.getSpaces() + "Exception caught"
					+ utilObj.getSpaces() + e.getMessage(), null, e);
			throw new RuntimeException(e);
		}
	}

	private void setItemType(IDfDocument idfDocument) throws DfException {
		String strObjectName = idfDocument.getObjectName();
		DfLogger.debug(this, "setWorkitemMetadata Object Name : " + strObjectName
				+ " , Object ID : " + idfDocument.getObjectId().getId(), null, null);
		// Unlike setWorkitemMetadata, this method lowercases the name before the author feedback
		// check and saves the document.
		if (strObjectName.toLowerCase().contains("_authorfeedback_")) {
			idfDocument.setString("item_type", "AuthorFeedbackPDF");
		} else if (strObjectName.toLowerCase().contains("article.xml")) {
			idfDocument.setString("item_type", "XMLWithBody");
		} else if (strObjectName.toLowerCase().contains("_correctiondetails.xml")) {
			idfDocument.setString("item_type", "CorrectionDetailsXML");
		}
		idfDocument.save();
		
	}
}
