/*
 * Builds the list of deliverables for one article workflow task and returns it in an
 * ArticleActionItems result, with counts and flags. getArticleDeliverables opens a repository
 * session and reads the action-item configuration rows for the stage and task, in
 * getActionItemsBasedOnTask. That step fills mapItemTypes, totalCount and bIsActionRequired.
 * checkItemTypeStatusNew then matches the configured item types against ajwf_workitem objects
 * under the stage folder, and getESMFileCount counts ESMFile workitems. The steps share state
 * through instance fields, so they must run in that order, and the session is released once all of
 * them finish.
 */
package com.brarenor.ajwf;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.base_objects.ArticleActionItems;
import com.brarenor.ajwf.base_objects.ArticleDeliverables;
import com.brarenor.ajwf.util.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetArticleDeliverables extends DfSingleDocbaseModule {

	/**
	 * Runs the DQL queries against idfSession.
	 */
	UtilityMethods util = new UtilityMethods();
	/**
	 * Every deliverable built by addActionItem is appended here, and the result is handed to
	 * actionItems; the list is never cleared, so it grows across calls on the same instance.
	 */
	List<ArticleDeliverables> articleDeliverables = new ArrayList<ArticleDeliverables>();
	/**
	 * Maps a page-group key (cover, FM, BM) to the set of that group's item types found with
	 * status Done; it is recreated on each getArticleDeliverables call.
	 */
	Map<String, Set<String>> aPageFileMap = null;
	/**
	 * Holds two entries per configured item type: the item type itself maps to the
	 * zsb_check_new_import_done flag, and the item type plus "_Delivary_Type" maps to whether the
	 * item counts toward totalCount.
	 */
	Map<String, Boolean> mapItemTypes;
	/**
	 * Keys used in aPageFileMap.
	 */
	String kCoverFiles = "CoverFiles", kBMFiles = "BMFiles", kFMFiles = "FMFiles";

	IDfSession idfSession = null;
	/**
	 * totalCount counts required deliverables, and doneCount counts those of them found Done;
	 * neither is reset between calls.
	 */
	int totalCount = 0, doneCount = 0;
	/**
	 * esmFileCount is copied into the result in checkItemTypeStatusNew, and getArticleDeliverables
	 * then overwrites it with the real count.
	 */
	String esmFileCount = "", format = "";
	String folderType = "", stageName = "";
	boolean bIsActionRequired = false;

	String ExistingObjectID = "";
	String ExistingObjectName = "";
	/**
	 * The single result object that every method fills in and getArticleDeliverables returns.
	 */
	ArticleActionItems actionItems = new ArticleActionItems();

	/**
	 * Text searched for in a jobsheet attribute to decide whether the funding item is needed.
	 */
	private static final String FUNDING_XML_REMARKTOTEXT = "Provided Funding information has to be tagged";

	/**
	 * Add an action item to an Object
	 * 
	 * @param strDelId				Deliverable ID [Object ID of the existing object]
	 * @param strItemType			Item Type [Same as ObjectRole]
	 * @param strFormat				Format [Extension string]
	 * @param strStatus				Status [Pending/Done]
	 * @param strExistingObjectID	Object ID of the exsting object
	 * @param strExistingObjName	Name of the existing object
	 * @param setIsFileExists		This indicates weather a file exists or not.
	 * @throws DfException
	 */
	private void addActionItem(String strDelId, String strItemType, String strFormat, String strStatus,
			String strExistingObjectID, String strExistingObjName, String setIsFileExists, String strModifyDate,
			String strObjectType, String strObjCreatedBy) throws DfException {
		// Delivery type comes from the "_Delivary_Type" entry that getActionItemsBasedOnTask
		// stored for this item type.
		ArticleDeliverables articleDeliverable = new ArticleDeliverables();
		articleDeliverable.setItemType(strItemType);
		DfLogger.debug(this, "delID: " + strDelId, null, null);
		articleDeliverable.setDeliverableID(strDelId);
		articleDeliverable.setFormat(strFormat);
		articleDeliverable.setStatus(strStatus);
		articleDeliverable.setExistingObjectID(strExistingObjectID);
		articleDeliverable.setExistingObjectName(strExistingObjName);
		articleDeliverable.setDeliveryType(mapItemTypes.get(strItemType + "_Delivary_Type"));
		articleDeliverable.setModifyDate(strModifyDate);
		articleDeliverable.setExistingObjectType(strObjectType);
		articleDeliverable.setObjCreatedBy(strObjCreatedBy);

		articleDeliverable.setLoginUserName(idfSession.getLoginUserName());
		// Records whether a file exists on the matching per-type flag of actionItems; item types
		// setIsFileExists does not handle are ignored.
		setIsFileExists(strItemType, setIsFileExists);
		// Only Done items feed the page-group sets, so a group counts as imported only when each
		// of its three item types is Done.
		if ((strItemType.equals("CoverIndd") || (strItemType.equals("CoverPrintPDF"))
				|| strItemType.equals("CoverPrintPDFPitStop")) && strStatus.equals("Done")) {
			addValueApageMap(kCoverFiles, strItemType);
		} else if ((strItemType.equals("FMPrintPDF") || strItemType.equals("FMIndd")
				|| strItemType.equals("FMPrintPDFPitStop")) && strStatus.equals("Done")) {
			addValueApageMap(kFMFiles, strItemType);
		} else if ((strItemType.equals("BMPrintPDF") || strItemType.equals("BMIndd")
				|| strItemType.equals("BMPrintPDFPitStop")) && strStatus.equals("Done")) {
			addValueApageMap(kBMFiles, strItemType);
		}

		articleDeliverables.add(articleDeliverable);
	}

	/**
	 * Queries workitems of the wanted item types under the stage folder and its subfolders, and
	 * decides a Done or Pending status for each item type. It then adds a Pending entry for each
	 * type that no object matched, and copies the counters and page-group results into
	 * actionItems. lstItemTypes is changed in place.
	 */
	private void checkItemTypeStatusNew(String strStagefolderId, List<String> lstItemTypes, String strQueueItemId)
			throws Exception {

		IDfCollection idfColl = null;
		String strDelID = "";
		String strFormat = "";
		String strItemType = "";
		String strObjectName = "";
		String strModifyDate = "";
		String strObjType = "";
		String strCreatedby = "";
		int esmcount = 0;
		String strInCriteria = "", dql = "";
		int aPageGroupCount = 0;
		// Builds the IN list, for example ["InDesign","ProofPDF"] becomes 'InDesign','ProofPDF'.
		for (String itemType : lstItemTypes) {
			if ("".equals(strInCriteria)) {
				strInCriteria = "'" + escapeDql(itemType) + "'";
			} else {
				strInCriteria = strInCriteria + ",'" + escapeDql(itemType) + "'";
			}
		}
		try {
			dql = new StringBuilder().append("SELECT r_object_id, object_name, r_object_type, a_content_type")
					.append(", item_type, r_modify_date, r_creator_name ").append(" FROM ajwf_workitem ")
					.append("WHERE Folder(ID('").append(escapeDql(strStagefolderId)).append("'), descend) ")
					.append(" AND item_type in(").append(strInCriteria).append(")").toString();
			DfLogger.debug(this, "Dql : " + dql, null, null);
			idfColl = util.executeQuery(idfSession, dql, IDfQuery.DF_READ_QUERY);
			while (idfColl.next()) {
				strItemType = idfColl.getString("item_type");
				// A matched type is removed further down, so later rows of the same type are
				// skipped once its list entry is used up.
				if (lstItemTypes.contains(strItemType)) {

					strDelID = idfColl.getString("r_object_id");
					strObjectName = idfColl.getString("object_name");
					strFormat = idfColl.getString("a_content_type");
					// DFC date pattern: month/day/year, then hours:minutes:seconds.
					strModifyDate = idfColl.getTime("r_modify_date").asString("mm/dd/yyyy hh:mi:ss");
					strObjType = idfColl.getString("r_object_type");
					strCreatedby = idfColl.getString("r_creator_name");
					DfLogger.debug(this, "Map : " + mapItemTypes.get(strItemType), null, null);
					// When the type needs a new import, it counts as Done only if some workitem of
					// that type was modified after the queue item's date_sent. Otherwise the row's
					// own object is reported as Pending.
					if (mapItemTypes.get(strItemType)) {
						DfLogger.debug(this, new StringBuilder().append("Dql :  WHERE Folder(ID('")
								.append(strStagefolderId).append("'), descend) ").append(" AND item_type ='")
								.append(strItemType).append("' ").append(" and r_modify_date > (select date_sent ")
								.append(" from dmi_queue_item ").append(" where r_object_id = '").append(strQueueItemId)
								.append("')").toString(), null, null);
						// getObjectByQualification returns one matching object or null. The Done
						// entry uses that object's id, name and modify date, which may differ from
						// the row being read.
						IDfDocument idfDocument = (IDfDocument) idfSession
								.getObjectByQualification(new StringBuilder().append("ajwf_workitem ")
										.append("WHERE Folder(ID('").append(escapeDql(strStagefolderId))
										.append("'), descend) ").append(" AND item_type ='")
										.append(escapeDql(strItemType))
										.append("' ").append(" and r_modify_date > (select date_sent ")
										.append(" from dmi_queue_item ").append(" where r_object_id = '")
										.append(escapeDql(strQueueItemId)).append("')").toString());

						if (idfDocument != null) {
							DfLogger.debug(this, "Existing object ID :: " + idfDocument.getString("r_object_id"), null,
									null);
							DfLogger.debug(this, "Existing object Name :: " + idfDocument.getObjectName(), null, null);
							addActionItem(idfDocument.getString("r_object_id"), strItemType, strFormat, "Done",
									idfDocument.getString("r_object_id"), idfDocument.getObjectName(), "true",
									idfDocument.getModifyDate().asString("mm/dd/yyyy hh:mi:ss"), strObjType,
									strCreatedby);
							// doneCount only rises for items that count toward totalCount, so the
							// two can be compared.
							if (mapItemTypes.get(strItemType + "_Delivary_Type")) {
								doneCount++;
							}
						} else {
							addActionItem(strDelID, strItemType, strFormat, "Pending", strDelID, strObjectName, "false",
									strModifyDate, strObjType, strCreatedby);
						}
					} else {
						// Without the new-import check, any existing workitem of the type counts
						// as Done.
						addActionItem(strDelID, strItemType, strFormat, "Done", strDelID, strObjectName, "true",
								strModifyDate, strObjType, strCreatedby);
						if (mapItemTypes.get(strItemType + "_Delivary_Type")) {
							doneCount++;
						}
					}

					// Removing the type leaves in the list only the types that no object matched.
					lstItemTypes.remove(strItemType);
				}
			}
			// Pending placeholders for item types with no workitem at all; ids, names and dates
			// are empty.
			for (String pendingItemTypes : lstItemTypes) {
				addActionItem("", pendingItemTypes, "", "Pending", "", "", "false", "", "", "");
			}
			actionItems.setArticleDeliverables(articleDeliverables);
			actionItems.setTotalCount(totalCount);
			actionItems.setDoneCount(doneCount);
			actionItems.setIsActionRequired(bIsActionRequired);
			actionItems.setEsmFileCount(esmFileCount);
			// A group is complete when its set holds all three item types. For example CoverIndd,
			// CoverPrintPDF and CoverPrintPDFPitStop all Done give a set of size 3, so the cover
			// flag is set and aPageGroupCount becomes 1.
			if (aPageFileMap.get(kCoverFiles) != null && aPageFileMap.get(kCoverFiles).size() == 3) {
				actionItems.setCoverFilesImported("true");
				aPageGroupCount++;
			}
			if (aPageFileMap.get(kFMFiles) != null && aPageFileMap.get(kFMFiles).size() == 3) {
				actionItems.setFmFilesImported("true");
				aPageGroupCount++;
			}
			if (aPageFileMap.get(kBMFiles) != null && aPageFileMap.get(kBMFiles).size() == 3) {
				actionItems.setBmFilesImported("true");
				aPageGroupCount++;
			}

			actionItems.setApageGroupCount(aPageGroupCount);
		} finally {
			// Closes the collection even when a query or getter throws.
			if (null != idfColl && IDfCollection.DF_CLOSED_STATE != idfColl.getState()) {
				idfColl.close();
			}
		}
	}

	/**
	 * Check the value of a string value attribute against a non-empty condition.
	 * Basically, check if the attribute value is Yes.
	 * 
	 * @param sysObjJobsheet
	 * @param strJobsheetAttrName
	 * @return true If the attribute value is Yes, otherwise return false
	 * @throws DfException
	 */
	private boolean checkJobSheetValue(IDfDocument sysObjJobsheet, String strJobsheetAttrName) throws DfException {

		// A missing attribute yields false.
		if (sysObjJobsheet.hasAttr(strJobsheetAttrName)) {
			String strValue = sysObjJobsheet.getString(strJobsheetAttrName);
			return "Yes".equalsIgnoreCase(strValue);
		}
		return false;
	}

	/**
	 * Check whether a string attribute of the jobsheet contains the funding remark text.
	 * 
	 * @param sysObjJobsheet
	 * @param strJobsheetAttrName
	 * @param strContainsText
	 * @return Return true if the attribute value contains the funding remark text, otherwise return false
	 * @throws DfException
	 */
	private boolean checkJobSheetValue(IDfDocument sysObjJobsheet, String strJobsheetAttrName, String strContainsText)
			throws DfException {

		// Returns true only for a string attribute whose non-blank value contains the funding
		// remark constant; a missing attribute, another data type or a blank value yields false.
		if (sysObjJobsheet.hasAttr(strJobsheetAttrName)) {
			// 2 is the string attribute data type
			if (2 == sysObjJobsheet.getAttrDataType(strJobsheetAttrName)) {
				String strValue = sysObjJobsheet.getString(strJobsheetAttrName);
				if (null != strValue && !"".equals(strValue.trim())) {
					if (strValue.contains(FUNDING_XML_REMARKTOTEXT)) {
						DfLogger.debug(this, "Jobsheet XML : " + sysObjJobsheet.getObjectId().getId()
								+ "  has remark to text " + strJobsheetAttrName + " Value " + strValue, null, null);
						return true;
					} else {
						DfLogger.debug(this, "Jobsheet XML : " + sysObjJobsheet.getObjectId().getId()
								+ " does not have remark to text " + strJobsheetAttrName + " Value " + strValue, null,
								null);
						return false;
					}
				} else {
					DfLogger.debug(this, "Jobsheet XML : " + sysObjJobsheet.getObjectId().getId()
							+ "  has string attribute value " + strJobsheetAttrName + " null or empty", null, null);
					return false;
				}

			} else {
				DfLogger.debug(this, "Jobsheet XML : " + sysObjJobsheet.getObjectId().getId()
						+ "  does not have string attribute " + strJobsheetAttrName, null, null);
			}
		} else {
			DfLogger.debug(this, "Jobsheet XML : " + sysObjJobsheet.getObjectId().getId() + "  does not have attribute "
					+ strJobsheetAttrName, null, null);
		}
		return false;
	}

	/**
	 * Get a list of Action Items based on the stage name and task name provided and whether or not
	 * the transition caused a rejection.
	 * 
	 * This method also checks attributes of the jobsheet to determine which of the items
	 * provided are necessary
	 * 
	 * @param strStageName
	 * @param strTaskName
	 * @param jobsheetID
	 * @param isRejected
	 * @return
	 * @throws DfException
	 */
	private List<String> getActionItemsBasedOnTask(String strStageName, String strTaskName, String jobsheetID,
			boolean isRejected) throws DfException {

		DfLogger.debug(this, "StageName: " + strStageName + ", TaskName: " + strTaskName + ", jobsheetID: " + jobsheetID
				+ ", IsRejected: " + isRejected, null, null);
		IDfQuery actionItemQry = new DfQuery();
		IDfCollection collActionItem = null;
		// Item types returned in zss_item_type order; this list is the work list that
		// checkItemTypeStatusNew consumes.
		List<String> lstItemType = new ArrayList<String>();
		// Rebuilt on each call so flags from an earlier stage or task do not remain.
		mapItemTypes = new HashMap<String, Boolean>();
		String sdql = new StringBuilder().append(
				"select zss_task_name, zss_item_type, zss_jobsheet_attr_name, zss_deliverable_type, zsb_check_with_jobsheet, zsb_check_new_import_done ")
				.append(" from ajwf_action_item ").append(" WHERE zss_stage_name='")
				.append(escapeDql(strStageName) + "'")
				.append(" AND zss_task_name='").append(escapeDql(strTaskName) + "'").toString();

		// Boolean concatenation appends "=true", so a rejected transition keeps only rows allowed
		// in rejection; otherwise all rows for the stage and task qualify.
		if (isRejected) {
			sdql += " AND zsb_allow_in_rejection=" + isRejected;
		}
		sdql += " order by zss_item_type";
		DfLogger.debug(this, "Dql : " + sdql, null, null);
		actionItemQry.setDQL(sdql);
		DfLogger.debug(this, "Dql for actionItem list : " + sdql, null, null);
		try {
			String strItemType = "", strDeliverableType = "";
			boolean bCheckWithJobsheet = false, bCheckNewImportDone = false, bDeliveryType = false;
			String strJobsheetAttrName = "";
			// The jobsheet is loaded once and reused for every not_applicable row.
			IDfDocument idfJobsheetObj = (IDfDocument) idfSession.getObject(new DfId(jobsheetID));
			collActionItem = actionItemQry.execute(idfSession, IDfQuery.DF_READ_QUERY);
			while (collActionItem.next()) {
				strItemType = collActionItem.getString("zss_item_type");
				strDeliverableType = collActionItem.getString("zss_deliverable_type");
				bCheckWithJobsheet = collActionItem.getBoolean("zsb_check_with_jobsheet");
				strJobsheetAttrName = collActionItem.getString("zss_jobsheet_attr_name");
				bCheckNewImportDone = collActionItem.getBoolean("zsb_check_new_import_done");

				mapItemTypes.put(strItemType, bCheckNewImportDone);

				// For example a mandatory StyledDocument row and an optional ProofPDF row give the
				// list [ProofPDF, StyledDocument] and totalCount 1.
				if ("mandatory".equals(strDeliverableType)) {
					lstItemType.add(strItemType);
					bDeliveryType = true;
					totalCount++;
					bIsActionRequired = true;
				} else if ("optional".equals(strDeliverableType)) {
					lstItemType.add(strItemType);
					bDeliveryType = false;
					bIsActionRequired = true;
				} else if ("not_applicable".equals(strDeliverableType)) {
					// not_applicable items are listed only when the jobsheet asks for them. The
					// funding text adds the item as optional, and a "Yes" value adds it as
					// required and counted.
					if (bCheckWithJobsheet) {
						bDeliveryType = false;
						if (checkJobSheetValue(idfJobsheetObj, strJobsheetAttrName, FUNDING_XML_REMARKTOTEXT)) {
							DfLogger.debug(this,
									"Checking jobsheet with contains string : " + FUNDING_XML_REMARKTOTEXT, null,
									null);
							lstItemType.add(strItemType);
							bDeliveryType = false;
							bIsActionRequired = true;
						}

						if (checkJobSheetValue(idfJobsheetObj, strJobsheetAttrName)) {
							lstItemType.add(strItemType);
							bDeliveryType = true;
							totalCount++;
							bIsActionRequired = true;
							// Marks on the result that an ESM file is expected for this jobsheet.
							if (strItemType.equalsIgnoreCase("ESMFile"))
								actionItems.setIsesmPresent("true");
						}

					}
				}
				mapItemTypes.put(strItemType + "_Delivary_Type", bDeliveryType);
			}
			DfLogger.debug(this, "Map : " + mapItemTypes, null, null);
		} catch (DfException e) {
			DfLogger.debug(this, e.getStackTraceAsString(), null, null);
			throw e;
		} finally {
			if (null != collActionItem && collActionItem.getState() != IDfCollection.DF_CLOSED_STATE) {
				collActionItem.close();
			}
		}
		return lstItemType;
	}

	/**
	 * Entry point. Returns the shared actionItems object, which is left as it was when the
	 * jobsheet or folder id is blank or when no action items are configured for the stage and
	 * task.
	 */
	public ArticleActionItems getArticleDeliverables(String jobsheetID, String folderLocationID, String stageName,
			String strTaskName, String queueItemId, boolean bIsRejected) throws Exception {
		try {
			// Capacity 3 matches the three page-group keys.
			aPageFileMap = new HashMap<String, Set<String>>(3);

			DfLogger.debug(this, "getArticleDeliverables::: Jobsheet ID : " + jobsheetID, null, null);
			DfLogger.debug(this, "getArticleDeliverables::: Stage Name : " + stageName, null, null);
			DfLogger.debug(this, "getArticleDeliverables::: Stage Folder ID : " + folderLocationID, null, null);
			DfLogger.debug(this, "getArticleDeliverables::: Task Name : " + strTaskName, null, null);
			DfLogger.debug(this, "getArticleDeliverables::: Queue Item : " + queueItemId, null, null);
			DfLogger.debug(this, "getArticleDeliverables::: Is Rejected : " + bIsRejected, null, null);

			// The check runs before getSession, so no session is opened for blank ids.
			if (jobsheetID == null || "".equals(jobsheetID) || folderLocationID == null
					|| "".equals(folderLocationID)) {
				DfLogger.debug(this, "Work Folder ID/Jobsheet ID  is blank... cannot process further", null, null);
				return actionItems;
			}

			idfSession = getSession();

			// Must run before checkItemTypeStatusNew, which reads the mapItemTypes and counters
			// filled here.
			List<String> lstItemTypes = getActionItemsBasedOnTask(stageName, strTaskName, jobsheetID, bIsRejected);
			// No configured item types means there are no workitem queries and no ESM count.
			if (lstItemTypes == null || lstItemTypes.size() == 0) {
				return actionItems;
			}

			checkItemTypeStatusNew(folderLocationID, lstItemTypes, queueItemId);

			// Replaces the esmFileCount copied earlier with the counted value.
			actionItems.setEsmFileCount(getESMFileCount(folderLocationID));

			DfLogger.debug(this, "Is Action Required : " + bIsActionRequired, null, null);
			DfLogger.debug(this, "All Action items loaded successfully", null, null);
			return actionItems;
		} finally {
			// Releases the session on normal return and on exceptions alike.
			if (null != idfSession) {
				releaseSession(idfSession);
			}

		}
	}

	/**
	 * returns the count of esm files
	 * 
	 * @param strStagefolderId
	 *            - id of the work folder
	 * @return esm file count
	 * @throws DfException
	 */
	private String getESMFileCount(String strStagefolderId) throws DfException {

		// Starts at "0", so a failed query returns "0". Otherwise the cnt value of the single
		// count row is returned as a string.
		String esmFileCount = "0", dql = "";
		IDfCollection idfColl = null;
		try {
			dql = new StringBuilder().append("SELECT count(*) as cnt FROM ajwf_workitem ")
					.append(" WHERE Folder(ID('").append(escapeDql(strStagefolderId)).append("'), descend) ")
					.append("AND item_type='").append("ESMFile").append("'").toString();
			DfLogger.debug(this, "Dql : " + dql, null, null);
			idfColl = util.executeQuery(idfSession, dql, IDfQuery.DF_READ_QUERY);
			while (idfColl.next()) {
				esmFileCount = idfColl.getString("cnt");
			}
		} catch (DfException ex) {
			DfLogger.debug(this, ex.getStackTraceAsString(), null, null);
		} finally {
			if (null != idfColl && idfColl.getState() != IDfCollection.DF_CLOSED_STATE) {
				idfColl.close();
			}
		}
		DfLogger.debug(this, "ESM Files Count : " + esmFileCount, null, null);
		return esmFileCount;
	}

	/**
	 * Sets the existence flag for the item types it knows, using the "true" or "false" that
	 * addActionItem passes.
	 */
	private void setIsFileExists(String strItemType, String strIsFileExists) {

		if ("StyledDocument".equals(strItemType)) {
			actionItems.setCopyEditingFileExist(strIsFileExists);
		} else if ("InDesign".equals(strItemType)) {
			actionItems.setIndesignFileExist(strIsFileExists);
		} else if ("OnlinePDF".equals(strItemType)) {
			actionItems.setOnlinePDFExist(strIsFileExists);
		} else if ("XMLWithBody".equals(strItemType)) {
			actionItems.setXmlWithBodyExist(strIsFileExists);
		} else if ("Normalized Manuscript".equals(strItemType)) {
			actionItems.setNormalizedMSExist(strIsFileExists);
		} else if ("Pit-Stop-Reports".equals(strItemType)) {

			actionItems.setPitstopReportFileExist(strIsFileExists);
		} else if ("ProofPDF".equals(strItemType)) {

			actionItems.setProofPDFFileExist(strIsFileExists);
		} else if ("OnlinePDF".equals(strItemType)) {

			actionItems.setOnlinePDFExist(strIsFileExists);
		} else if ("FundXML".equals(strItemType)) {
			actionItems.setFundingXMLExists(strIsFileExists);
		}
	}

	/**
	 * Uses a HashSet, so reporting the same item type twice as Done cannot fake a complete group
	 * of three.
	 */
	private void addValueApageMap(String fileType, String itemType) {
		Set<String> set;
		if (aPageFileMap.containsKey(fileType)) {
			set = aPageFileMap.get(fileType);
			set.add(itemType);
			aPageFileMap.put(fileType, set);
		} else {
			set = new HashSet<String>();
			set.add(itemType);
			aPageFileMap.put(fileType, set);
		}

	}

	/**
	 * Doubles single quotes so the value can be used inside a quoted DQL literal.
	 */
	private static String escapeDql(String value) {
		// Doubles each single quote, so a'b becomes a''b and stays inside a quoted DQL literal;
		// null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
