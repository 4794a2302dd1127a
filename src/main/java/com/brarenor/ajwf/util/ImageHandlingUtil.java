/*
 * Reads, creates, renames and deletes image work items of type ajwf_image_workitem under a
 * graphics folder tree, through DFC sessions from the module's getSession and DQL built from
 * string pieces. The listing methods run separate web and print queries and merge the rows by
 * title, marking each side Done when it was modified after the queue item's date_sent. Deletion
 * runs one multi-title delete, then renumbers the surviving titles of each affected prefix and
 * renames the print, web and online items together. Public methods that open a session release it
 * in finally; private helpers given a session leave that to the caller.
 */
package com.brarenor.ajwf.util;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.base_objects.ImageMetadata;
import com.brarenor.ajwf.util.comparator.AlphaNumericSorting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * This utility class is used for handling Image doc-base related operations.
 * Currently it includes - - Getting distinct image names - Getting distinct
 * image metadata - Deleting images - Getting next image sequence - Getting part
 * image message
 * </p>
 * <p>
 * <b>Prerequisite:</b> DFC
 * </p>
 * 
 */
public class ImageHandlingUtil extends DfSingleDocbaseModule {

	/**
	 * Three-letter title prefixes. A title's category is its first three characters, matched
	 * against these in deleteImages and getNextImageSequence and used as a like pattern in
	 * doSequencingAfterDelete.
	 */
	private final String kFig = "Fig";
	private final String kTab = "Tab";
	private final String kEqu = "Equ";	
	private final String kStr = "Str";
	private final String kSch = "Sch";

	// Escapes single quotes so that a value can be placed inside a DQL string
	// literal
	private static String escapeDql(String value) {
		// Doubling each quote keeps the value inside one DQL literal, e.g. Fig's becomes Fig''s. A
		// null input returns null, which string concatenation then writes as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: setImageTitle
	// Description: Sets the title attribute of images from the fourth part of
	// their object name
	// Arguments(1):
	// 1. strGraphicsFolderId - graphics folder id
	//
	// Return Type: void
	// ////////////////////////////////////////////////////////////////////////////
	private void setImageTitle(String strGraphicsFolderId) throws DfException {
		// Copies the fourth underscore token of each web or print item's object_name into its
		// title. Example: A_B_C_Fig3_Print splits into five tokens, so its title becomes Fig3.
		// Names with any other token count are left untouched.
		IDfCollection coll = null;
		IDfQuery qry = new DfQuery();
		// This method owns the session and hands it back in the finally block, whether or not the
		// loop completes.
		IDfSession session = this.getSession();
		qry.setDQL("select object_name,r_object_id from ajwf_image_workitem where Folder(ID('"
				+ escapeDql(strGraphicsFolderId)
				+ "'),descend) and item_type in('WebImage','PrintImage')");
		DfLogger.debug(this, "getImageNames dql : " + qry.getDQL(), null, null);
		try {
			coll = qry.execute(session, IDfQuery.DF_READ_QUERY);
			while (coll.next()) {
				String strFileName = coll.getString("object_name");
				// Only five-token names qualify, so index 3 is always in range on the line below.
				if (strFileName.split("_").length == 5) {
					IDfSysObject imgObject = (IDfSysObject) session
							.getObject(coll.getId("r_object_id"));
					imgObject.setTitle(strFileName.split("_")[3]);
					// Each object is saved on its own, so a failure part way leaves the titles
					// already saved changed.
					imgObject.save();
					DfLogger.debug(this, "getImageNames setting title : "
							+ imgObject.getTitle(), null, null);
				}
			}
		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		} finally {
			// The collection is closed before the session it was read through is released.
			if (null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE) {
				coll.close();
			}
			if (null != session) {
				this.releaseSession(session);
			} // end if session
		} // end try
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: getDistinctImageNames
	// Description: Gets the distinct title values for images in Graphics folders
	// Arguments(2):
	// 1. strGraphicsFolderId - graphics folder id
	// 2. strActionToTake - determines the action to be taken on the images
	// Return Type: List<String>
	// ////////////////////////////////////////////////////////////////////////////

	public List<String> getDistinctImageNames(String strGraphicsFolderId,
			String strActionToTake) throws DfException {
		// Collects the title of each print image under the folder tree, skipping items marked
		// Update. The query has no DISTINCT, so it returns one entry per matching object, in the
		// order the repository yields them.
		List<String> lstImageNames = new ArrayList<String>();
		IDfCollection collection = null;
		IDfQuery qryImageNames = new DfQuery();
		IDfSession session = this.getSession();

		// DQL
		String strDQL = "select title from ajwf_image_workitem where Folder(ID('"
				+ escapeDql(strGraphicsFolderId)
				+ "'),descend) and "
				+ "item_type='"
				+ "PrintImage"
				+ "' and "
				+ "action != '"
				+ "Update"
				+ "' ";

		// Only fetch the images which are not marked for Add, except when
		// deleting.
		if (!strActionToTake.equalsIgnoreCase("Delete")) {
			// Items marked Add are also skipped unless strActionToTake equals Delete, ignoring
			// case. A null strActionToTake throws NullPointerException at the check above.
			strDQL = strDQL + "and action != 'Add'";
		}
		DfLogger.debug(this, "getDistinctImageNames :: DQL : " + strDQL, null,
				null);
		qryImageNames.setDQL(strDQL);
		try {
			// Read-only query. The rows are copied into the list before the collection is closed
			// in finally.
			collection = qryImageNames.execute(session, IDfQuery.DF_READ_QUERY);
			while (collection.next()) {
				lstImageNames.add(collection.getString("title"));
			}
		} catch (DfException ex) {
			DfLogger.error(this, ex.getStackTraceAsString(), null, null);
			throw ex;
		} finally {
			if (null != collection
					&& collection.getState() != IDfCollection.DF_CLOSED_STATE) {
				collection.close();
			}
			if (session != null) {
				this.releaseSession(session);
			}
		}
		DfLogger.debug(this,
				"getDistinctImageNames :: return values : "
						+ lstImageNames.toString(), null, null);
		// An empty list means no print image matched; it is not an error.
		return lstImageNames;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: getDistinctImageMetadata
	// Description: Gets the distinct metadata values for images in Graphics
	// folders
	// Arguments(3):
	// 1. strGraphicsFolderId - graphics folder id
	// 2. strQueueItemId - Queue Item id of the task
	// 3. bActionAvailable - determines whether action can be performed on the
	// image names retrieved
	// Return Type: List<ImageMetadata>
	// ////////////////////////////////////////////////////////////////////////////
	public List<ImageMetadata> getDistinctImageMetadata(
			String strGraphicsFolderId, String strQueueItemId,
			boolean bActionAvailable) throws DfException, ParseException {
		// Builds one ImageMetadata per web image title, then fills its print side from the print
		// row with the same title. Each side is Done when that item's r_modify_date is later than
		// the queue item's date_sent, and Pending otherwise. The result holds the map's values, so
		// its order follows HashMap iteration, not the query order.
		List<ImageMetadata> lstImageMetadata = new ArrayList<ImageMetadata>();
		// Keyed by title. A later web row with the same title replaces the earlier entry, while
		// totalCount still counts both rows.
		Map<String, ImageMetadata> mapImageMetadata = new HashMap<String, ImageMetadata>();

		IDfCollection collectionPrintImg = null;
		IDfCollection collectionWebImg = null;
		IDfCollection collectionSentDate = null;
		IDfQuery qryPrintImage = new DfQuery();
		IDfQuery qryWebImage = new DfQuery();
		IDfQuery qrySentDate = new DfQuery();
		IDfSession session = this.getSession();
		Date dtTaskReceiveDate = null;
		Date dtImageModifyDate = null;

		// The sent date and every modify date pass through this parser, so the comparisons below
		// use at most minute precision.
		SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm");
		int totalCount = 0;
		// A blank folder id ends the call with an empty list before any query runs.
		if (StringUtils.isEmpty(strGraphicsFolderId)) {
			DfLogger.error(
					this,
					"ImageHandlingUtil:getDistinctImageMetadata :: Graphics Folder ID blank",
					null, null);
			return lstImageMetadata;
		}
		try {
			// /////////// Get all the print image records //////////////
			String strPrintImgDQL = "select title,zss_color,r_object_id,r_modify_date,action from ajwf_image_workitem where Folder(ID('"
					+ escapeDql(strGraphicsFolderId)
					+ "'),descend) "
					+ "and item_type='" + "PrintImage" + "'";
			// With bActionAvailable, only items whose action is Update, Add, Updated or Added are
			// read. Otherwise every print image under the folder is read.
			if (bActionAvailable) {
				strPrintImgDQL = strPrintImgDQL
						+ " and (action = " + "'" + "Update"
						+ "' OR " + "action = '" + "Add"
						+ "' OR " + "action = '" + "Updated"
						+ "' OR " + "action = '" + "Added"
						+ "')";
			}
			qryPrintImage.setDQL(strPrintImgDQL);
			DfLogger.debug(this,
					"getDistinctImageMetadata :: PrintImage Dql : "
							+ strPrintImgDQL, null, null);

			// /////////// Get all the web image records /////////////////
			String strWebImgDQL = "select title,zss_type,zss_format,zss_color,zss_width,zss_height,action,r_object_id,r_modify_date from ajwf_image_workitem where Folder(ID('"
					+ escapeDql(strGraphicsFolderId)
					+ "'),descend) "
					+ "and item_type='" + "WebImage" + "'";
			// The same four-action filter applies to web images, so both sides are selected alike.
			if (bActionAvailable) {
				strWebImgDQL = strWebImgDQL
						+ " and (action = "
						+ "'"
						+ "Update"
						+ "' OR "
						+ "action = '"
						+ "Add"
						+ "' OR "
						+ "action = '"
						+ "Updated"
						+ "' OR "
						+ "action = '" + "Added" + "')";
			}
			qryWebImage.setDQL(strWebImgDQL);
			DfLogger.debug(this,
					"getDistinctImageMetadata :: WebImage Dql : "
							+ strWebImgDQL, null, null);

			// ///////// Get the sent date for the task item //////////////////
			// Calculating sent date to determine rendered images
			if (DfId.isObjectId(strQueueItemId)) {
				// Runs only for a well-formed object id. Otherwise dtTaskReceiveDate stays null
				// and every status below falls to Pending.
				qrySentDate
						.setDQL("select date_sent from dmi_queue_item where r_object_id = '"
								+ strQueueItemId + "'");
				DfLogger.debug(this,
						"getDistinctImageMetadata :: SentDate Dql : "
								+ qrySentDate.getDQL(), null, null);
				collectionSentDate = qrySentDate.execute(session, IDfQuery.DF_READ_QUERY);
				// If several rows came back, the last one would win. An empty result leaves the
				// date null.
				while (collectionSentDate.next()) {
					// ParseException is not caught by the DfException handler. It reaches the
					// caller after the finally block has closed the collections and released the
					// session.
					dtTaskReceiveDate = format.parse(collectionSentDate
							.getTime("date_sent")
							.asString("yyyy/mm/dd hh:mi:ss"));
				}
				if (null != collectionSentDate
						&& IDfCollection.DF_CLOSED_STATE != collectionSentDate
								.getState()) {
					// Closed at once because only the date was needed.
					collectionSentDate.close();
				}
			} else {
				DfLogger.error(
						this,
						"ImageHandlingUtil:getDistinctImageMetadata :: Queue Item ID blank",
						null, null);
			}

			// Web rows are read before print rows because a print row is kept only when its title
			// already has a web entry.
			collectionWebImg = qryWebImage.execute(session, IDfQuery.DF_READ_QUERY);

			while (collectionWebImg.next()) {
				ImageMetadata imgMetadata = new ImageMetadata();
				imgMetadata.setImageName(collectionWebImg
						.getString("title"));
				imgMetadata.setImageFormat(collectionWebImg
						.getString("zss_format"));
				imgMetadata.setImageHeight(collectionWebImg
						.getString("zss_height"));
				imgMetadata.setImageWidth(collectionWebImg
						.getString("zss_width"));
				imgMetadata.setImageType(collectionWebImg
						.getString("zss_type"));
				imgMetadata.setWebImageColor(collectionWebImg
						.getString("zss_color"));
				imgMetadata.setAction(collectionWebImg
						.getString("action"));
				imgMetadata.setWebObjectId(collectionWebImg
						.getString("r_object_id"));
				// Items marked Add report an empty modify date. The date is still parsed below to
				// work out their status.
				if (collectionWebImg.getString("action").equals("Add")) {
					imgMetadata.setWebImageModifyDate("");
				} else {
					imgMetadata
							.setWebImageModifyDate(collectionWebImg
									.getString("r_modify_date"));
				}

				dtImageModifyDate = format.parse(collectionWebImg.getTime(
						"r_modify_date").asString("yyyy/mm/dd hh:mi:ss"));
				// To get if the image is rendered //
				if (null != dtTaskReceiveDate) {
					// Example: modified at 10:05 and sent at 10:00 gives a positive difference and
					// Done. Equal times give zero and Pending.
					long diff = dtImageModifyDate.getTime()
							- dtTaskReceiveDate.getTime();
					if (diff > 0) {
						imgMetadata.setWebStatus("Done");
					} else {
						imgMetadata.setWebStatus("Pending");
					}
				} else {
					imgMetadata.setWebStatus("Pending");
				}

				mapImageMetadata.put(imgMetadata.getImageName(), imgMetadata);
				// Counts every web row, including rows with duplicate titles.
				totalCount++;
			}

			collectionPrintImg = qryPrintImage.execute(session, IDfQuery.DF_READ_QUERY);

			while (collectionPrintImg.next()) {
				// build co-relation for web and print object ids, Build a map
				// with key as image title
				String strFileName = collectionPrintImg
						.getString("title");
				String strPrintImageColor = collectionPrintImg
						.getString("zss_color");
				String strPrintObjectId = collectionPrintImg
						.getString("r_object_id");
				String strPrintImageModifyDate = collectionPrintImg
						.getString("r_modify_date");

				// A print row with no web entry of the same title is left out of the result.
				if (mapImageMetadata.get(strFileName) != null) {
					ImageMetadata imageMetadata = mapImageMetadata
							.get(strFileName);
					imageMetadata.setPrintImageColor(strPrintImageColor);
					imageMetadata.setPrintObjectId(strPrintObjectId);
					if (collectionPrintImg.getString("action")
							.equals("Add")) {
						imageMetadata.setPrintImageModifyDate("");
					} else {
						imageMetadata
								.setPrintImageModifyDate(strPrintImageModifyDate);
					}

					dtImageModifyDate = format
							.parse(collectionPrintImg
									.getTime("r_modify_date")
									.asString("yyyy/mm/dd hh:mi:ss"));
					if (null != dtTaskReceiveDate) {
						long diff = dtImageModifyDate.getTime()
								- dtTaskReceiveDate.getTime();
						if (diff > 0) {
							imageMetadata.setPrintStatus("Done");
						} else {
							imageMetadata
									.setPrintStatus("Pending");
						}
					} else {
						imageMetadata
								.setPrintStatus("Pending");
					}

					mapImageMetadata.put(strFileName, imageMetadata);
					// All web rows are counted by now, so every merged entry gets the same total.
					// Entries with no print match are not given a total here.
					imageMetadata.setTotalCount(totalCount);
				}
			}

			// ////////////////// Collect list of images ////////////////////
			Iterator iterator = mapImageMetadata.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				DfLogger.debug(this,
						"getDistinctImageMetadata :: key: " + mapEntry.getKey()
								+ ", value : " + mapEntry.getValue(), null,
						null);
				// The raw Map.Entry needs this cast back to ImageMetadata.
				lstImageMetadata.add((ImageMetadata) mapEntry.getValue());
			}

		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		} finally {
			if (null != collectionPrintImg
					&& collectionPrintImg.getState() != IDfCollection.DF_CLOSED_STATE) {
				collectionPrintImg.close();
			}
			if (null != collectionWebImg
					&& collectionWebImg.getState() != IDfCollection.DF_CLOSED_STATE) {
				collectionWebImg.close();
			}
			// Released last, after every collection read through it is closed.
			if (session != null) {
				this.releaseSession(session);
			}
		}
		DfLogger.debug(
				this,
				"getDistinctImageMetadata :: return list values : "
						+ lstImageMetadata.toString(), null, null);
		return lstImageMetadata;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: deleteImages
	// Description: Deletes all the images selected in the grid, along with their
	// versions
	// Arguments(2):
	// 1. strGraphicsFolderId - graphics folder id
	// 2. strFileNames - array of file names selected for deleting
	// Return Type: void
	// ////////////////////////////////////////////////////////////////////////////
	public void deleteImages(String strGraphicsFolderId, String[] strFileNames)
			throws DfException {
		// Deletes every version of the print, web and online items whose title is listed, in one
		// DQL statement. It then renumbers the surviving titles of each prefix found among the
		// deleted names. The delete and the renumbering share one session, released in finally.
		IDfSession session = null;
		IDfCollection collFigImages = null;
		IDfCollection collEquImages = null;
		IDfCollection collTabImages = null;
		boolean isImagesWithFig = false;
		boolean isImagesWithTab = false;
		boolean isImagesWithEqu = false;	
		boolean isImagesWithSch = false;
		boolean isImagesWithStr = false;

		IDfQuery deleteQry = new DfQuery();
		try {
			// strFileNames must not be null, because it is dereferenced here before any query is
			// built.
			logDebugMsg("Arguments :: strGraphicsFolderId : "
					+ strGraphicsFolderId + " , strFileNames : "
					+ strFileNames.toString());
			session = this.getSession();
			int count = 0;
			// The (all) modifier makes the delete cover every version of each object, not only the
			// current one.
			StringBuilder strDeleteDql = new StringBuilder(
					"delete ajwf_image_workitem(all) objects where Folder(ID('"
							+ escapeDql(strGraphicsFolderId)
							+ "'),descend) and"
							+ " item_type in('"
							+ "PrintImage"
							+ "','"
							+ "WebImage"
							+ "','"
							+ "OnlineImage" + "') and title in(");

			// Flag each image type (Equ, Fig, Tab, Sch, Str) found among the
			// titles so that its remaining images get re-sequenced.
			for (String strTitle : strFileNames) {
				// The else-if chain gives each title one flag, tested in the order Equ, Fig, Tab,
				// Sch, Str. contains is case-sensitive, so fig2 sets no flag.
				if (strTitle.contains(kEqu)) {
					isImagesWithEqu = true;
				} else if (strTitle.contains(kFig)) {
					isImagesWithFig = true;
				} else if (strTitle.contains(kTab)) {
					isImagesWithTab = true;
				} else if (strTitle.contains(kSch)) {
					isImagesWithSch = true;
				}  else if (strTitle.contains(kStr)) {
					isImagesWithStr = true;
				}
				// A semicolon marks a range of lettered parts. Example Fig3a;Fig3c: the first part
				// without its last letter gives Fig3, and the final character c (99) bounds the
				// loop that starts at a (97), giving 'Fig3a','Fig3b','Fig3c'.
				if (strTitle.contains(";")) {
					String[] strImageParts = strTitle.split(";");
					// The last character of the whole string is read as a char code. It must be a
					// lowercase letter at or after a for the loop to add anything.
					int alphaNum = (int) strTitle.charAt(strTitle.length() - 1);
					for (int i = 97; i <= alphaNum; i++) {
						// Commas separate the titles inside one range. The comma after the range
						// is added below.
						if (i > 97) {
							strDeleteDql.append(",");
						}
						strDeleteDql.append("'"
								+ escapeDql(strTitle.substring(0,
										strImageParts[0].length() - 1))
								+ (char) (i) + "'");
					}
				} else {
					strDeleteDql.append("'" + escapeDql(strTitle) + "'");
				}
				// Adds a separator after every entry except the last, so the list closes without a
				// trailing comma.
				if (count >= 0 && count < strFileNames.length - 1) {
					strDeleteDql.append(",");
				}
				count++;
			}
			strDeleteDql.append(")");

			logDebugMsg("strDeleteDql : " + strDeleteDql);
			deleteQry.setDQL(strDeleteDql.toString());
			// DF_EXEC_QUERY is used because the statement changes data. Its result collection is
			// closed straight away.
			IDfCollection idfColl1 = deleteQry.execute(session,
					IDfQuery.DF_EXEC_QUERY);
			if (null != idfColl1
					&& IDfCollection.DF_CLOSED_STATE != idfColl1.getState()) {
				idfColl1.close();
			}
            logDebugMsg("isImagesWithEqu : " + isImagesWithEqu + " , isImagesWithFig : "
					+ isImagesWithFig + " , isImagesWithTab : " + isImagesWithTab);
			
			// Renumbering runs after the delete so that the gaps it closes already exist. Each
			// category is handled by its own call.
			if (isImagesWithFig) {
                doSequencingAfterDelete(strGraphicsFolderId, kFig, session);
			}
			if (isImagesWithEqu) {
                doSequencingAfterDelete(strGraphicsFolderId, kEqu, session);
			}
			if (isImagesWithTab) {
                doSequencingAfterDelete(strGraphicsFolderId, kTab, session);
			}
			
			if (isImagesWithSch) {
				doSequencingAfterDelete(strGraphicsFolderId, kSch, session);
				}
			if (isImagesWithStr) {
				doSequencingAfterDelete(strGraphicsFolderId, kStr, session);
				}
			
		} catch (DfException e) {
			logErrorMsg("Exception while deletion ", e);
			throw e;
		} finally {
			if (null != collFigImages
					&& collFigImages.getState() != IDfCollection.DF_CLOSED_STATE) {
				collFigImages.close();
			}
			if (null != collEquImages
					&& collEquImages.getState() != IDfCollection.DF_CLOSED_STATE) {
				collEquImages.close();
			}
			if (null != collTabImages
					&& collTabImages.getState() != IDfCollection.DF_CLOSED_STATE) {
				collTabImages.close();
			}
			// Released only after renumbering, since doSequencingAfterDelete uses this session
			// without releasing it.
			if (session != null) {
				this.releaseSession(session);
			}
		}
		logDebugMsg("Completed the execution of method");
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: doSequencingAfterDelete
	// Description: Re-sequences the images that are left after deleting
	// Arguments(3):
	// 1. strGraphicsFolderId - graphics folder id
	// 2. strDqlSuffix - title prefix (Fig/Tab/Equ/Sch/Str)
	// 3. session - session reference
	// Return Type: void
	// ////////////////////////////////////////////////////////////////////////////
	private void doSequencingAfterDelete(String strGraphicsFolderId,
			String strDqlSuffix, IDfSession session) throws DfException {
		// Closes the numbering gaps among print images whose title starts with strDqlSuffix. It
		// sorts the titles with AlphaNumericSorting, walks them in that order, and writes each new
		// title to the print item, the web item and any online item. Example: after Fig2 is
		// deleted, Fig1, Fig3, Fig4 become Fig1, Fig2, Fig3.
		IDfQuery selectDql = new DfQuery();
		IDfCollection collImages = null;
		// The next number to hand out, starting at 1.
		int iSequence = 1;
		int iPrevSeq = 0; /*
						 * Keeps track of previous sequence number, used to
						 * differentiate Fig1a and Fig
						 */
		boolean bNotIncrementedSeq = false;
		// The last letter sequence given to a letter-only title. It stays empty until the first
		// such title is met.
		String sAlphaSequence = "";
		String sNewSequencedTitle = "";
		// To sort document titles by number. eg. Fig2a comes after Fig2, Fig10 after Fig9
		SortedMap<String, String> mapSorted = new TreeMap<String, String>(new AlphaNumericSorting());

		// Only print items are listed. Their web and online partners are looked up by the same
		// title inside the loop.
		String strImageQryPrefix = new String(
				"select r_object_id,object_name,title from ajwf_image_workitem where Folder(ID('"
						+ escapeDql(strGraphicsFolderId)
						+ "'),descend) and "
						+ " item_type in('" + "PrintImage"
						+ "')");
		StringBuilder strImagesDqlSuffix = new StringBuilder(strImageQryPrefix);
		// strDqlSuffix goes into the like pattern unescaped. The callers pass one of the prefix
		// constants.
		strImagesDqlSuffix.append(" and title like '" + strDqlSuffix
				+ "%' order by title");
		selectDql.setDQL(strImagesDqlSuffix.toString());
		logDebugMsg("selectDql : " + selectDql.getDQL());

		try {
			collImages = selectDql.execute(session, IDfQuery.DF_READ_QUERY);
			// A repeated title keeps only the last object id read, so only one print item per
			// title is renamed.
			while (collImages.next()) {
				// Appending each title and object id to the SortedMap
				mapSorted.put(collImages.getString("title"),
						collImages.getString("r_object_id"));
			}

			// Getting list of keys from SortedMap
			Set<String> thekeys = mapSorted.keySet();

			// The web and online partners are fetched before any rename in this pass, while they
			// still carry the old title.
			for (String strTitle : thekeys) {
				// For each title , get the correct Successive title and set
				// title attribute
				IDfDocument webImageObject = getObjectByQualification(strTitle,
						"WebImage", strGraphicsFolderId, session);
				IDfDocument onlineImageObject = getObjectByQualification(
						strTitle, "OnlineImage",
						strGraphicsFolderId, session);

				IDfDocument printImageObject = (IDfDocument) session
						.getObject(new DfId(mapSorted.get(strTitle)));

				// The web and print items must both exist. Otherwise a RuntimeException stops the
				// loop, and titles already renamed stay renamed.
				if (null != webImageObject && null != printImageObject) {
					// The numbered forms are Fig or Tab followed by a number and at most one
					// lowercase letter, or Equ, Sch or Str followed by a plain number, with no
					// leading 0. Any other title, such as Figa or Equ2a, goes to the letter
					// branch.
					if (strTitle.matches("[F|f][I|i][G|g][1-9][0-9]*[a-z]{1}")
							|| strTitle
									.matches("[T|t][A|a][B|b][1-9][0-9]*[a-z]{1}")
							|| strTitle
									.matches("[F|f][I|i][G|g][1-9][0-9]*")
							|| strTitle
									.matches("[T|t][A|a][B|b][1-9][0-9]*")
							|| strTitle
									.matches("[E|e][Q|q][U|u][1-9][0-9]*")
							|| strTitle
									.matches("[S|s][C|c][H|h][1-9][0-9]*")
							|| strTitle
									.matches("[S|s][T|t][R|r][1-9][0-9]*")		
									) {
						// Identify Alphabetical part.
						if (strTitle
								.substring(strTitle.length() - 1)
								.matches("[a-z]")) {
							// If Alphabet is 'a' then we can safely go ahead
							// with iSequence++
							if (strTitle.substring(strTitle.length() - 1)
									.equals("a")) {
								// Trace Fig2a and Fig2b left after Fig1 is deleted: at Fig2a,
								// iSequence is 1 and iPrevSeq is 0, so the number is not moved and
								// the title becomes Fig1a. After a b-title, iPrevSeq equals
								// iSequence, so the next a-title moves the number on.
								if ((iSequence != 1 && !bNotIncrementedSeq)
										|| (iPrevSeq == iSequence)) {
									iSequence++;
								}
								sNewSequencedTitle = strTitle;
								// The digits between the prefix and the letter are replaced by the
								// new number. replace acts on every occurrence of that digit
								// string in the title.
								sNewSequencedTitle = sNewSequencedTitle.replace(
										sNewSequencedTitle.substring(3,
												sNewSequencedTitle.length() - 1),
										Integer.toString(iSequence));
							}
							// If Alphabet is 'b onwards' then its 'a' has been
							// deleted and we
							// have to see here for iPrevSeq replacement
							else {
								sNewSequencedTitle = strTitle;
								sNewSequencedTitle = sNewSequencedTitle.replace(
										sNewSequencedTitle.substring(3,
												sNewSequencedTitle.length() - 1),
										Integer.toString(iSequence));
								// Records the number used by this b-or-later part, so a following
								// a-title starts the next number.
								iPrevSeq = iSequence;
							}
						} // end check for alphabet part
						else {
							// If no alphabet part is there then we have to see
							// whether we can
							// skip sequencing or not
							if (iSequence == Integer.parseInt(strTitle
									.substring(3, strTitle.length()))) {
								// Trace Fig1, Fig3: Fig1 already equals iSequence 1, so the number
								// moves to 2 and continue skips every save. Fig3 then differs from
								// 2 and is renamed Fig2.
								iSequence++;
								// This will ensure that next un-alpha part gets
								// changed
								bNotIncrementedSeq = true;
								continue;
							}
							sNewSequencedTitle = strTitle;
							sNewSequencedTitle = sNewSequencedTitle.replace(
									sNewSequencedTitle.substring(3,
											sNewSequencedTitle.length()),
									Integer.toString(iSequence));
							// Moves on only after a rename, so the next plain title takes the
							// following number.
							iSequence++;
						} // end else check for iSequence
					} // end check for regex list
					else {
						/*
						 * Titles with an alphabetical sequence (e.g. Figa) get
						 * the next letter sequence
						 */
						if (sAlphaSequence != null
								&& !StringUtils.isEmpty(sAlphaSequence)) {
							// Letter-only titles get a, b, c and so on in sorted order, e.g. Figb
							// and Figc become Figa and Figb. getNextAlphabetSeq goes from z to aa.
							sAlphaSequence = getNextAlphabetSeq(sAlphaSequence);
						} else {
							sAlphaSequence = "a";
						}
						sNewSequencedTitle = strTitle;
						// Everything after the three-letter prefix is replaced by the new letter
						// sequence.
						sNewSequencedTitle = sNewSequencedTitle.replace(
								sNewSequencedTitle.substring(3),
								sAlphaSequence);
					}
					// Set Print Metadata
					setImageMetadata(printImageObject, sNewSequencedTitle);
					// Set Web Metadata
					setImageMetadata(webImageObject, sNewSequencedTitle);

					// Set Online metadata if Online image is
					// present
					if (null != onlineImageObject) {
						// The online item is optional and is renamed only when it was found.
						setImageMetadata(onlineImageObject,
								sNewSequencedTitle);
					}
				} // end check for null object check
				else {
					throw new RuntimeException(
							"Online or Print or Web image object not obtained for title : "
									+ strTitle
									+ " .Can not proceed further");
				}
			} // end for thekeys
		} catch (DfException e) {
			logErrorMsg("Exception while doing resequencing", e);
			throw e;
		} finally {
			// Only the collection is closed here. The session belongs to deleteImages.
			if (null != collImages
					&& collImages.getState() != IDfCollection.DF_CLOSED_STATE) {
				collImages.close();
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: setImageMetadata
	// Description: Sets the title and object name attributes of the image
	// passed
	// Arguments(2):
	// 1. strImageObject - Image Object reference
	// 2. strNewTitle: New title to sequence
	// Return Type: void
	// ////////////////////////////////////////////////////////////////////////////
	private void setImageMetadata(IDfDocument imageObject, String strNewTitle)
			throws DfException {
		// The object name is rewritten from the current title before the title itself changes,
		// because replace needs the old title to find it. Example: object_name ABC_Fig3_Print with
		// title Fig3 and new title Fig2 becomes ABC_Fig2_Print. Each call saves its object, so the
		// print, web and online items are saved separately.
		try {
			logDebugMsg("Setting metadata for " + imageObject.getObjectName()
					+ " image , NewTitle : " + strNewTitle);
			imageObject.setObjectName(imageObject.getObjectName().replace(
					imageObject.getTitle(), strNewTitle));
			imageObject.setTitle(strNewTitle);
			imageObject.save();
		} catch (DfException e) {
			logErrorMsg("Exception while getting object reference", e);
			throw e;
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: getObjectByQualification
	// Description: Gets the reference for the image (web/print/online) object
	// for which re-sequencing needs to be done
	// Arguments(4):
	// 1. strTitle - title of the document to be looked up
	// 2. strItemType - web or print object's item type
	// 3. strGraphicsFolderId - folder to look up in
	// 4. session - session reference
	// Return Type: IDfDocument
	// ////////////////////////////////////////////////////////////////////////////
	private IDfDocument getObjectByQualification(String strTitle,
			String strItemType, String strGraphicsFolderId, IDfSession session)
			throws DfException {
		// Qualifies on ajwf_workitem with an item_type and a title filter, escaping all three
		// values. doSequencingAfterDelete tests the result for null.
		IDfDocument documentObj = null;

		try {
			documentObj = (IDfDocument) session
					.getObjectByQualification("ajwf_workitem where Folder(ID('"
							+ escapeDql(strGraphicsFolderId) + "'),descend) "
							+ "and item_type='" + escapeDql(strItemType)
							+ "' and title='" + escapeDql(strTitle) + "'");
		} catch (DfException e) {
			logErrorMsg("Exception while getting object reference", e);
			throw e;
		}
		return documentObj;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: getIdfSession
	// Description: Returns Idf session object
	// Arguments(0):No arguments required
	// Return Type: IDfSession
	// ////////////////////////////////////////////////////////////////////////////
	private IDfSession getIdfSession() throws DfException {
		// Wraps getSession with error logging. The caller owns the returned session and must
		// release it, as createNewImageObject does in its finally.
		IDfSession idfSession;
		try {
			idfSession = this.getSession();
		} catch (DfException ex) {
			logErrorMsg("Error :: While getting doc base session", ex);
			throw ex;
		}
		return idfSession;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: getNextImageSequence
	// Description: Computes the next sequences for Figures, Tables, Equations,
	// Schemes and Structures for the new image to be downloaded
	// Arguments(2):
	// 1. strArticleName - Article name
	// 2. strGraphicsFolderId - graphics folder Id
	// Return Type: List<String> - list of next sequences
	// ////////////////////////////////////////////////////////////////////////////
	public List<String> getNextImageSequence(String strArticleName,
			String strGraphicsFolderId) throws DfException {
		// Proposes the next titles per category from the titles the article's web and print images
		// already use under the folder. Titles arrive in string order, each split into a
		// three-letter type and the rest. For Fig and Tab it tracks the highest number, the next
		// part after the last lettered title and the last letter-only title. Equ tracks a number
		// and a letter, Sch and Str only a number. Example: Fig1, Fig2, Fig3a, Fig3b, Figa yield
		// Fig3c, Fig4, Fig4a,4b..., Figb.
		logDebugMsg("Getting next image sequence.");
		IDfSession session = this.getSession();
		List<String> sequenceList = new ArrayList<String>();
		IDfQuery qry = new DfQuery();
		int figSequenceNum = 0;
		String figSequenceAlpha = "";
		String figSequencePart = "";
		int tabSequenceNum = 0;
		String tabSequenceAlpha = "";
		String tabSequencePart = "";
		int equSequenceNum = 0;
		String equSequenceAlpha = "";
		int schSequenceNum = 0;
		int strSequenceNum = 0;
		IDfCollection coll = null;			
		String ellipsis = "...";
		String regex = "\\d+";
		String figNum = "";
		String tabNum = "";
		int tabInt = 0;
		int figInt = 0;

		try {
			// strArticleName must contain _Article, or indexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException. The text before it filters object names through
			// like.
			String sDQL = "select distinct title from ajwf_image_workitem where item_type IN ('"
					+ "WebImage"
					+ "','"
					+ "PrintImage"
					+ "') and object_name like '"
					+ escapeDql(strArticleName.substring(0,
							strArticleName.indexOf("_Article")))
					+ "%' and"
					+ " Folder(ID('"
					+ escapeDql(strGraphicsFolderId)
					+ "'),descend)"
					+ " order by title";
			logDebugMsg("getNextImageSequence() sql -->" + sDQL);
			qry.setDQL(sDQL);
			coll = qry.execute(session, IDfQuery.DF_READ_QUERY);
			while (coll.next()) {
				// A title shorter than three characters throws here. A title of exactly three
				// characters leaves imageSeq empty, which ends the method with a DfException
				// below.
				String imageType = coll.getString("title")
						.substring(0, 3);

				String imageSeq = coll.getString("title")
						.substring(3);
				// Finds the first run of digits in the part after the prefix, e.g. 3 in 3b.
				Pattern pattern = Pattern.compile(regex);
				Matcher match = pattern.matcher(imageSeq);
				logDebugMsg("Image type value :" + imageType
						+ ", Image sequence value :" + imageSeq);
				if (null != imageSeq && !"".equals(imageSeq)) {
					if (null != imageType && !"".equals(imageType)
							&& kFig.equals(imageType)) {
						if (match.find()) {
							// Number followed by a part letter, e.g. Fig3b
							if (match.group().length() != imageSeq.length()
									&& Integer.parseInt(match.group()) > figInt) {
								// The match is shorter than imageSeq only when letters follow the
								// number, e.g. 3b, and the part entry then becomes 3c. Because
								// titles arrive in string order, this keeps the last lettered
								// title in that order.
								figNum = match.group();
								String partAlpha = imageSeq
										.substring(figNum.length());
								String nextPart = getNextAlphabetSeq(partAlpha);
								figSequencePart = figNum + nextPart;
								if (Integer.parseInt(figNum) > figSequenceNum) {
									figSequenceNum = Integer
											.parseInt(figNum);
								}
							} else if (Integer.parseInt(imageSeq) > figSequenceNum) {
								// A pure number only raises the maximum. Fig10 sorts before Fig2
								// as text, but the comparison is numeric, so the maximum is still
								// 10.
								figSequenceNum = Integer.parseInt(imageSeq);
							}
						} else {
							// No digits at all means a letter-only title such as Figa. The last
							// one in title order is kept.
							figSequenceAlpha = imageSeq;
						}
					} else if (null != imageType && !"".equals(imageType)
							&& kTab.equals(imageType)) {

						if (match.find()) {
							// Number followed by a part letter, e.g. Tab3b
							if (match.group().length() != imageSeq.length()
									&& Integer.parseInt(match.group()) > tabInt) {
								tabNum = match.group();
								String partAlpha = imageSeq.substring(tabNum
										.length());
								String nextPart = getNextAlphabetSeq(partAlpha);
								tabSequencePart = tabNum + nextPart;
								if (Integer.parseInt(tabNum) > tabSequenceNum) {
									tabSequenceNum = Integer.parseInt(tabNum);
								}
							} else if (Integer.parseInt(imageSeq) > tabSequenceNum) {
								tabSequenceNum = Integer.parseInt(imageSeq);
							}
						} else {
							tabSequenceAlpha = imageSeq;
						}
					} else if (null != imageType && !"".equals(imageType)
							&& kEqu.equals(imageType)) {

						// Equ uses isNumeric instead of the regex, so a mixed value such as 2a is
						// treated as a letter sequence.
						if (StringUtils.isNumeric(imageSeq)) {
							if (Integer.parseInt(imageSeq) > equSequenceNum) {
								equSequenceNum = Integer.parseInt(imageSeq);
							}
						} else {
							equSequenceAlpha = imageSeq;
						}
					} else if (null != imageType && !"".equals(imageType)
							&& kSch.equals(imageType)) {

						// Sch and Str values that are not all digits are ignored rather than
						// rejected.
						if (StringUtils.isNumeric(imageSeq)&&Integer.parseInt(imageSeq) > schSequenceNum) {
							schSequenceNum = Integer.parseInt(imageSeq);
						}
					} else if (null != imageType && !"".equals(imageType)
							&& kStr.equals(imageType)) {

						if (StringUtils.isNumeric(imageSeq)&&Integer.parseInt(imageSeq) > strSequenceNum) {
							strSequenceNum = Integer.parseInt(imageSeq);
						}
					} else {
						// Any other prefix aborts the whole call with a DfException, so one
						// unexpected title gives the caller no list.
						logErrorMsg("Image type is null or invalid.", null);
						throw new DfException();
					}
				} else {
					logErrorMsg("Image sequence is null or invalid.", null);
					throw new DfException();
				}
			}
			// Preparing the sequence list to be shown
			logDebugMsg("figSequenceNum value : " + figSequenceNum
					+ ", figSequenceAlpha value :" + figSequenceAlpha + ", "
					+ "figSequencePart :" + figSequencePart + ", "
					+ "tabSequenceNum value :" + tabSequenceNum
					+ ", tabSequenceAlpha value :" + tabSequenceAlpha + ","
					+ "tabSequencePart :" + tabSequencePart + ", "
					+ "equSequenceNum value :" + equSequenceNum
					+ ", equSequenceAlpha value :" + equSequenceAlpha
					+ ", schSequenceNum value :" + schSequenceNum
					+ ", strSequenceNum value :" + strSequenceNum);

			// Figures: next part, next number, next multi-part number and next
			// alphabetical sequence
			if (null != figSequencePart && !figSequencePart.equals("")) {
				// The part entry comes first, and only when a lettered Fig title was seen.
				sequenceList.add(kFig + figSequencePart);
			}
			// Example with figSequenceNum 3: Fig4, then Fig4a,4b..., the form that getPartImageMsg
			// and createNewImageObject expand into part names.
			sequenceList.add(kFig + Integer.toString(figSequenceNum + 1));
			sequenceList.add(kFig + Integer.toString(figSequenceNum + 1)
					+ "a," + Integer.toString(figSequenceNum + 1) + "b"
					+ ellipsis);
			// With no letter-only title, the first letter proposal is Figa.
			if (null != figSequenceAlpha && !"".equals(figSequenceAlpha)) {
				String nxtSeq = getNextAlphabetSeq(figSequenceAlpha);
				sequenceList.add(kFig + nxtSeq);
			} else {
				sequenceList.add(kFig + "a");
			}

			// Tables: next part, next number, next multi-part number and next
			// alphabetical sequence
			if (null != tabSequencePart && !tabSequencePart.equals("")) {
				sequenceList.add(kTab + tabSequencePart);
			}

			// Tables follow the same four-entry pattern as figures.
			sequenceList.add(kTab + Integer.toString(tabSequenceNum + 1));
			sequenceList.add(kTab + Integer.toString(tabSequenceNum + 1) + "a,"
					+ Integer.toString(tabSequenceNum + 1) + "b" + ellipsis);
			if (null != tabSequenceAlpha && !"".equals(tabSequenceAlpha)) {
				String nxtSeq = getNextAlphabetSeq(tabSequenceAlpha);
				sequenceList.add(kTab + nxtSeq);
			} else {
				sequenceList.add(kTab + "a");
			}
			
			// Equations
			sequenceList.add(kEqu + Integer.toString(equSequenceNum + 1));
			// Equations get a next number and a next letter, with no part entries.
			if (null != equSequenceAlpha && !"".equals(equSequenceAlpha)) {
				String nxtSeq = getNextAlphabetSeq(equSequenceAlpha);
				sequenceList.add(kEqu + nxtSeq);
			} else {
				sequenceList.add(kEqu + "a");
			}
			
			// Schemes and structures get only the next number.
			sequenceList.add(kSch + Integer.toString(schSequenceNum + 1));
			sequenceList.add(kStr + Integer.toString(strSequenceNum + 1));
			

			logDebugMsg("Got next sequence :" + sequenceList.toString());
		} catch (Exception ex) {
			// Catching Exception and rethrowing it compiles because the only checked exception the
			// try block can throw is DfException.
			DfLogger.error(this,
					"Error :: While getting next image sequence :"
							+ ex.getMessage(), null, null);
			throw ex;
		} finally {
			if (null != coll
					&& IDfCollection.DF_CLOSED_STATE != coll.getState()) {
				coll.close();
			}
			if (session != null) {
				this.releaseSession(session);
			}
		}
		return sequenceList;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: getPartImageMsg
	// Description: Generates the part image message for the new image name
	// Arguments(2):
	// 1. new_image_name - new image name to be created
	// 2. num_of_parts - num of parts for image
	// Return Type: String - part image message
	// ////////////////////////////////////////////////////////////////////////////
	public String getPartImageMsg(String new_image_name, int num_of_parts)
			throws DfException {
		// Turns a multi-part proposal into a readable list of part names. Example: Fig4a,4b...
		// with 3 parts cuts to Fig4, and the loop builds Fig4a, Fig4b & Fig4c followed by a space.
		logDebugMsg("Getting message for part Fig and Tab. Image Name :"
				+ new_image_name + ", Number of Parts :" + num_of_parts);
		String partImageMsgString = "";
		StringBuffer strngBuff = new StringBuffer();
		char alpha;
		int counter = 0;
		try {
			// Null, empty names and names without ... return an empty string. A null passes the
			// empty test but fails the null test, so the block is skipped.
			if (!"".equals(new_image_name) && null != new_image_name
					&& new_image_name.contains("...")) {
				new_image_name = new_image_name.substring(0,
						new_image_name.indexOf(",") - 1);
				// Zero parts leave the buffer empty, so the method returns an empty string.
				if (num_of_parts != 0) {
					alpha = 'a';
					while (counter < num_of_parts) {
						// The first name has no separator, middle names get a comma and the last
						// gets an ampersand. With one part only this branch runs, giving Fig4a.
						if (counter == 0) {
							strngBuff.append(new_image_name).append(alpha);
						} else if (counter == num_of_parts - 1) {
							// This post-increment and the one below move alpha on twice in the
							// last pass, which has no effect because the loop then ends.
							strngBuff.append(" & ").append(new_image_name)
									.append(alpha++).append(" ");
						} else {
							strngBuff.append(", ").append(new_image_name)
									.append(alpha);
						}
						counter++;
						alpha++;
					}
				}
				partImageMsgString = strngBuff.toString();
				logDebugMsg("The message for part images is: "
						+ partImageMsgString);
			}
		} catch (Exception ex) {
			DfLogger.error(this,
					"Error :: While generating message for part images:"
							+ ex.getMessage(), null, null);
			throw ex;
		}
		return partImageMsgString;
	}

	/**
	 * Gives the next one- or two-letter sequence: a to b, z to aa, ab to ac, az to ba. zz throws
	 * UnsupportedOperationException, an empty string throws ArrayIndexOutOfBoundsException and
	 * null throws NullPointerException. Only the first two characters are used, so abc gives ac.
	 */
	public static String getNextAlphabetSeq(String seqString) {
		char[] seqChar;
		String nextSeq = "";
		try {
			if ("zz".equals(seqString)) {
				throw new UnsupportedOperationException();
			}
			seqChar = seqString.toCharArray();
			if (seqString.length() > 1) {
				// Carry: the second letter wraps to a and the first letter moves up by one.
				if (seqChar[1] == 'z') {
					seqChar[0] = (char) (seqChar[0] + 1);
					seqChar[1] = 'a';
					nextSeq = nextSeq + seqChar[0] + seqChar[1];
				} else {
					seqChar[1] = (char) (seqChar[1] + 1);
					nextSeq = nextSeq + seqChar[0] + seqChar[1];
				}
			} else if (seqChar[0] == 'z') {
				nextSeq = "aa";
			} else {
				seqChar[0] = (char) (seqChar[0] + 1);
				nextSeq = nextSeq + seqChar[0];
			}
		} catch (Exception ex) {
			// Rethrowing a caught Exception compiles here because the block throws no checked
			// exception.
			throw ex;
		}
		return nextSeq;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: createNewImageObject
	// Description: Creates new image objects(web and print) for the new image to
	// be created
	// Arguments(5):
	// 1. strImageName - image title to be set
	// 2. strArticleName - article title
	// 3. strPrintFolder - print folder object id
	// 4. strWebFolder - web folder object id
	// 5. num_of_parts - number of parts
	// Return Type: boolean
	// ////////////////////////////////////////////////////////////////////////////
	public boolean createNewImageObject(String strImageName,
			String strArticleName, String strPrintFolder, String strWebFolder,
			int num_of_parts) throws DfException {

		// Creates a print item and a web item for each image name, both marked Add and Fresh and
		// linked to their folders. Example: Fig4a,4b... with 2 parts and article ABC_Article gives
		// ABC_Fig4a_Print, ABC_Fig4a_HTML, ABC_Fig4b_Print and ABC_Fig4b_HTML, titled Fig4a and
		// Fig4b. Returns true once every object is saved.
		boolean bIsObjectCreated = false;
		String strFileName;
		IDfSession session = null;
		int counter = 0;
		try {
			// Blank names are rejected before a session is taken.
			if (strImageName == null || "".equals(strImageName)
					|| strArticleName == null || "".equals(strArticleName)) {
				logErrorMsg(
						"createNewImageObject : Image name or article name is blank, Image Name: "
								+ strImageName + ", Article: " + strArticleName,
						null);
				throw new IllegalArgumentException(
						"Image name or article name is blank,");
			}
			List<String> imageList = new ArrayList<String>();
			session = this.getIdfSession();
			// The multi-part form is cut as in getPartImageMsg. num_of_parts 0 creates nothing and
			// still returns true.
			if (strImageName.contains("...")) {
				strImageName = strImageName.substring(0,
						strImageName.indexOf(",") - 1);
				char alpha = 'a';
				while (counter < num_of_parts) {
					imageList.add(strImageName + alpha);
					counter++;
					alpha++;
				}
			} else
				imageList.add(strImageName);
			for (int ind = 0; ind < imageList.size(); ind++) {

				String strImageNameAr = imageList.get(ind);
				// Everything before Article is kept, underscore included, so the image name
				// follows it directly. A strArticleName without Article throws here.
				strFileName = strArticleName.substring(0,
						strArticleName.indexOf("Article"))
						+ strImageNameAr;
				logDebugMsg("createNewImageObject()--> Creating Print Image for "
						+ strImageNameAr);
				IDfSysObject sysNewPrintImage = (IDfSysObject) session
						.newObject("ajwf_image_workitem");
				sysNewPrintImage.setObjectName(strFileName + "_Print");
				sysNewPrintImage.setString("title",
						strImageNameAr);
				sysNewPrintImage.setString("item_type",
						"PrintImage");
				sysNewPrintImage.setString("action",
						"Add");
				sysNewPrintImage.setString("item_status",
						"Fresh");
				// Linking before save puts the new object in the print folder when it is first
				// stored.
				sysNewPrintImage.link(strPrintFolder);
				sysNewPrintImage.save();
				logDebugMsg("Print object created : "
						+ sysNewPrintImage.getObjectName() + " and linked to "
						+ strPrintFolder);

				logDebugMsg("createNewImageObject()--> Creating Web Image for "
						+ strImageNameAr);
				IDfSysObject sysNewWebImage = (IDfSysObject) session
						.newObject("ajwf_image_workitem");
				sysNewWebImage.setObjectName(strFileName + "_HTML");
				sysNewWebImage.setString("title", strImageNameAr);
				sysNewWebImage.setString("item_type",
						"WebImage");
				sysNewWebImage.setString("action",
						"Add");
				sysNewWebImage.setString("item_status",
						"Fresh");
				sysNewWebImage.link(strWebFolder);
				sysNewWebImage.save();
				logDebugMsg("Web object created : "
						+ sysNewWebImage.getObjectName() + " and linked to "
						+ strWebFolder);
			}
			// A DfException part way leaves the objects already saved in place. The exception is
			// rethrown after the session is released.
			bIsObjectCreated = true;
		} catch (DfException ex) {
			logErrorMsg("While creating new image object. ", ex);
			bIsObjectCreated = false;
			throw ex;
		} finally {
			if (session != null) {
				this.releaseSession(session);
			}
		}
		logDebugMsg("Done with createNewImageObject, return value "
				+ bIsObjectCreated);
		return bIsObjectCreated;
	}

	private void logDebugMsg(String message) {
		DfLogger.debug(this, message, null, null);
	}

	private void logErrorMsg(String message, DfException ex) {
		// With an exception, the stack trace goes into the message and the exception is also
		// passed to the logger. Without one, only the message is logged.
		if (ex != null) {
			DfLogger.error(this, "Error :: " + message + ": "
					+ ex.getStackTraceAsString(), null, ex);
		} else {
			DfLogger.error(this, "Error :: " + message, null, null);
		}
	}

	/**
	 * Holds an image title together with a numeric identifier.
	 */
	public static class ImageCategory {
		/**
		 * Plain holder whose fields start as an empty title and identifier 0.
		 */
		String strImageTitle = "";
		int titleIdentifier = 0;

		public ImageCategory() {
		}

		public String getStrImageTitle() {
			return strImageTitle;
		}

		public void setStrImageTitle(String strImageTitle) {
			this.strImageTitle = strImageTitle;
		}

		public int getTitleIdentifier() {
			return titleIdentifier;
		}

		public void setTitleIdentifier(int titleIdentifier) {
			this.titleIdentifier = titleIdentifier;
		}

		@Override
		public String toString() {
			return "ImageCategory [strImageTitle=" + strImageTitle
					+ ", titleIdentifier=" + titleIdentifier + "]";
		}

	}

	/**
	 * This method does Image name validation using a syntax check in terms of
	 * Length and Format, without using REGEX.
	 * <li> Name field shouldn't be blank </li>
	 * <li> Combination of 3 char as(Fig|Tab|Equ) + 1 or 2 digits or lower case
	 * letters </li>
	 * 
	 * @param strImageName
	 * @return true if the image name is invalid, false if it is valid
	 */
	public boolean validateImageName(String strImageName) {
		// Returns true for an invalid name and false for a valid one. Valid names are Fig, Tab or
		// Equ followed by one digit, one lowercase letter, two digits or two lowercase letters,
		// e.g. Fig12 or Figab. Fig1a, FigA and Sch1 are invalid.
		String ERRORMSG = "Invalid Image name";
		try {
			logDebugMsg("Validating image name: " + strImageName);
			if (StringUtils.isEmpty(strImageName)) {
				logDebugMsg("validateImageName: " + strImageName
						+ "Empty Image name. " + ERRORMSG);
				return true;
			}
			// A name of three characters or fewer has no suffix, so it is invalid.
			if (strImageName.length() <= 3) {
				logDebugMsg("validateImageName: " + strImageName
						+ "Image name length less than 3. " + ERRORMSG);
				return true;
			}
			String strImagePrefix = strImageName.substring(0, 3);
			String strImageSuffix = strImageName.substring(3);
			// A name longer than five characters cannot fit a three-letter prefix and a suffix of
			// at most two characters.
			if (strImageName.length() > 5) {
				logDebugMsg("validateImageName: " + strImageName
						+ "Image name length>5. " + ERRORMSG);
				return true;
			}
			// The prefix check is case-sensitive, so fig1 is invalid.
			if (!Arrays.asList(new String[] { "Fig", "Tab", "Equ" }).contains(
					strImagePrefix)) {
				logDebugMsg("validateImageName: " + strImageName
						+ "Image prefix not correct. " + ERRORMSG);
				return true;
			}
			if (strImageSuffix.length() > 2) {
				logDebugMsg("validateImageName: " + strImageName
						+ "Image suffix length>2. " + ERRORMSG);
				return true;
			}
			// The suffix is checked per character from here on, with separate rules for one and
			// two characters.
			char[] strCharArray = strImageSuffix.toCharArray();
			// Case : If length of suffix is 1, allow numeric or lower case
			// alphabet
			if (strCharArray.length == 1) {
				// A single character fails when it is neither a digit nor a letter, or when it is
				// an uppercase letter.
				if ((!Character.isDigit(strCharArray[0]) && (!Character
						.isLetter(strCharArray[0])))
						|| Character.isLetter(strCharArray[0])
						&& Character.isUpperCase(strCharArray[0])) {
					logDebugMsg("validateImageName: " + strImageName
							+ "Image suffix incorrect. " + ERRORMSG);
					return true;
				}
			}// Case : If length of suffix is 2, allow two numerics or two lower
				// case alphabet
			else if ((Character.isDigit(strCharArray[0]) && !Character
					.isDigit(strCharArray[1]))
					|| (Character.isLetter(strCharArray[0]) && !Character
							.isLetter(strCharArray[1]))
					|| (Character.isLetter(strCharArray[0]) && Character
							.isUpperCase(strCharArray[0]))
					|| (Character.isLetter(strCharArray[1]) && Character
							.isUpperCase(strCharArray[1]))
					|| ((!Character.isDigit(strCharArray[0]) && (Character
							.isDigit(strCharArray[1]))) || ((!Character
							.isLetter(strCharArray[0])) && (Character
							.isLetter(strCharArray[1]))))) {
				// Reached when the two characters mix a digit and a letter in either order, pair a
				// digit or letter with any other character, or include an uppercase letter.
				logDebugMsg("validateImageName: " + strImageName
						+ "Image suffix incorrect. " + ERRORMSG);
				return true;
			}

		} catch (Exception e) {
			DfLogger.error(this, e.getStackTrace().toString(), null, null);
			throw e;
		}
		logDebugMsg("No error case matching. Valid Image Name");
		return false;

	}

	public List<ImageMetadata> getDistinctImageMetadataForPrepareContent(
			String strGraphicsFolderId, String strQueueItemId,
			boolean bErrorMarked) throws Exception {
		// Same web-then-print merge as getDistinctImageMetadata, but filtered to action Error when
		// bErrorMarked, with both modify dates always left empty. The blank-folder check runs
		// before a session is taken, and the sent-date collection is closed in finally.
		List<ImageMetadata> lstImageMetadata = new ArrayList<ImageMetadata>();

		if (StringUtils.isEmpty(strGraphicsFolderId)) {
			DfLogger.error(
					this,
					"ImageHandlingUtil:getDistinctImageMetadataForPrepareContent :: Graphics Folder ID blank",
					null, null);
			return lstImageMetadata;
		}

		Map<String, ImageMetadata> mapImageMetadata = new HashMap<String, ImageMetadata>();

		IDfCollection collectionPrintImg = null;
		IDfCollection collectionWebImg = null;
		IDfCollection collectionSentDate = null;
		IDfQuery qryPrintImage = new DfQuery();
		IDfQuery qryWebImage = new DfQuery();
		IDfQuery qrySentDate = new DfQuery();
		IDfSession session = this.getSession();
		Date dtTaskReceiveDate = null;
		Date dtImageModifyDate = null;

		SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm");
		int totalCount = 0;
		try {
			// /////////// Get all the print image records //////////////
			String strPrintImgDQL = "select title,zss_color,r_object_id,r_modify_date,action from ajwf_image_workitem where Folder(ID('"
					+ escapeDql(strGraphicsFolderId)
					+ "'),descend) "
					+ "and item_type='" + "PrintImage" + "'";
			// Without bErrorMarked, every print image under the folder is read.
			if (bErrorMarked) {
				strPrintImgDQL = strPrintImgDQL
						+ " and (action = 'Error')";
			}
			qryPrintImage.setDQL(strPrintImgDQL);
			DfLogger.debug(this,
					"getDistinctImageMetadataForPrepareContent :: PrintImage Dql : "
							+ strPrintImgDQL, null, null);

			// /////////// Get all the web image records /////////////////
			String strWebImgDQL = "select title,zss_type,zss_format,zss_color,zss_width,zss_height,action,r_object_id,r_modify_date from ajwf_image_workitem where Folder(ID('"
					+ escapeDql(strGraphicsFolderId)
					+ "'),descend) "
					+ "and item_type='" + "WebImage" + "'";
			if (bErrorMarked) {
				strWebImgDQL = strWebImgDQL
						+ " and (action = 'Error')";
			}
			qryWebImage.setDQL(strWebImgDQL);
			DfLogger.debug(this,
					"getDistinctImageMetadataForPrepareContent :: WebImage Dql : "
							+ strWebImgDQL, null, null);

			// ///////// Get the sent date for the task item //////////////////
			// Calculating sent date to determine rendered images
			if (DfId.isObjectId(strQueueItemId)) {
				// As in getDistinctImageMetadata, a queue item id that is not valid leaves every
				// status Pending.
				qrySentDate
						.setDQL("select date_sent from dmi_queue_item where r_object_id = '"
								+ strQueueItemId + "'");
				DfLogger.debug(this,
						"getDistinctImageMetadataForPrepareContent :: SentDate Dql : "
								+ qrySentDate.getDQL(), null, null);
				collectionSentDate = qrySentDate.execute(session, IDfQuery.DF_READ_QUERY);
				while (collectionSentDate.next()) {
					dtTaskReceiveDate = format.parse(collectionSentDate
							.getTime("date_sent")
							.asString("yyyy/mm/dd hh:mi:ss"));
					DfLogger.debug(this,
							"ImageHandlingUtil.getDistinctImageMetadataForPrepareContent() dtTaskReceiveDate--> "
									+ dtTaskReceiveDate.toString(), null, null);
				}

			} else {
				DfLogger.error(
						this,
						"ImageHandlingUtil:getDistinctImageMetadata :: Queue Item ID blank",
						null, null);
			}

			collectionWebImg = qryWebImage.execute(session, IDfQuery.DF_READ_QUERY);

			while (collectionWebImg.next()) {
				ImageMetadata imgMetadata = new ImageMetadata();
				imgMetadata.setImageName(collectionWebImg.getString("title"));
				imgMetadata.setImageFormat(collectionWebImg
						.getString("zss_format"));
				imgMetadata.setImageHeight(collectionWebImg
						.getString("zss_height"));
				imgMetadata.setImageWidth(collectionWebImg
						.getString("zss_width"));
				imgMetadata.setImageType(collectionWebImg
						.getString("zss_type"));
				imgMetadata.setWebImageColor(collectionWebImg
						.getString("zss_color"));
				imgMetadata.setAction(collectionWebImg
						.getString("action"));
				imgMetadata.setWebObjectId(collectionWebImg
						.getString("r_object_id"));
				// Here the web modify date is always blank, whatever the action.
				imgMetadata.setWebImageModifyDate("");

				dtImageModifyDate = format.parse(collectionWebImg.getTime(
						"r_modify_date").asString("yyyy/mm/dd hh:mi:ss"));
				// To get if the image is rendered //
				if (null != dtTaskReceiveDate) {
					long diff = dtImageModifyDate.getTime()
							- dtTaskReceiveDate.getTime();
					if (diff > 0) {
						imgMetadata.setWebStatus("Done");
					} else {
						imgMetadata.setWebStatus("Pending");
					}
				} else {
					imgMetadata.setWebStatus("Pending");
				}

				mapImageMetadata.put(imgMetadata.getImageName(), imgMetadata);
				totalCount++;
			}

			collectionPrintImg = qryPrintImage.execute(session, IDfQuery.DF_READ_QUERY);

			while (collectionPrintImg.next()) {
				// build co-relation for web and print object ids, Build a map
				// with key as image title
				String strFileName = collectionPrintImg
						.getString("title");
				String strPrintImageColor = collectionPrintImg
						.getString("zss_color");
				String strPrintObjectId = collectionPrintImg
						.getString("r_object_id");
				// The value is read and discarded. The print modify date below is set to an empty
				// string.
				collectionPrintImg.getString("r_modify_date");

				// Print rows with no web entry of the same title are left out, as in
				// getDistinctImageMetadata.
				if (mapImageMetadata.get(strFileName) != null) {
					ImageMetadata imageMetadata = mapImageMetadata
							.get(strFileName);
					imageMetadata.setPrintImageColor(strPrintImageColor);
					imageMetadata.setPrintObjectId(strPrintObjectId);
					imageMetadata.setPrintImageModifyDate("");

					dtImageModifyDate = format
							.parse(collectionPrintImg
									.getTime("r_modify_date")
									.asString("yyyy/mm/dd hh:mi:ss"));
					if (null != dtTaskReceiveDate) {
						long diff = dtImageModifyDate.getTime()
								- dtTaskReceiveDate.getTime();
						if (diff > 0) {
							imageMetadata.setPrintStatus("Done");
						} else {
							imageMetadata
									.setPrintStatus("Pending");
						}
					} else {
						imageMetadata
								.setPrintStatus("Pending");
					}

					mapImageMetadata.put(strFileName, imageMetadata);
					imageMetadata.setTotalCount(totalCount);
				}

			}

			// ////////////////// Collect list of images ////////////////////
			Iterator iterator = mapImageMetadata.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry mapEntry = (Map.Entry) iterator.next();
				DfLogger.debug(this,
						"getDistinctImageMetadataForPrepareContent :: key: "
								+ mapEntry.getKey() + ", value : "
								+ mapEntry.getValue(), null, null);
				lstImageMetadata.add((ImageMetadata) mapEntry.getValue());
			}

		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		} finally {
			if (null != collectionPrintImg
					&& collectionPrintImg.getState() != IDfCollection.DF_CLOSED_STATE) {
				collectionPrintImg.close();
			}
			if (null != collectionWebImg
					&& collectionWebImg.getState() != IDfCollection.DF_CLOSED_STATE) {
				collectionWebImg.close();
			}
			// Closed here because the try block leaves it open.
			if (null != collectionSentDate
					&& collectionSentDate.getState() != IDfCollection.DF_CLOSED_STATE) {
				collectionSentDate.close();
			}
			if (session != null) {
				this.releaseSession(session);
			}
		}
		DfLogger.debug(
				this,
				"getDistinctImageMetadataForPrepareContent :: return list values : "
						+ lstImageMetadata.toString(), null, null);
		return lstImageMetadata;
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: markUnmarkImagesForUpdate
	// Description: To make sure we unmark all the images which are there in the
	// graphics folder
	// but not selected by the user in the UI but are already marked. Also, all
	// the images selected in the UI are marked
	// for update
	// Arguments(2): new Sequence and graphics folder ID
	// Return Type: void
	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	public void markUnmarkImagesForUpdate(String[] newSequence,
			String strGraphicsFolderId) throws DfException {

		// Makes the Update mark match newSequence. Print titles marked Update but absent from
		// newSequence are reset to a single space. Print titles carrying that space and present in
		// newSequence are set to Update. Example: Fig1 and Fig2 marked, Fig3 unmarked, newSequence
		// Fig2 and Fig3: Fig1 is reset, Fig3 is marked and Fig2 is left alone.
		DfLogger.debug(this, "Input params ::  newSequence : "
				+ Arrays.toString(newSequence) + " , strGraphicsFolderId : "
				+ strGraphicsFolderId, null, null);
		IDfCollection collection1 = null;
		IDfCollection collection2 = null;
		IDfCollection collUnmarkImages = null;
		IDfCollection collUpdateImages = null;
		IDfSession session = null;

		// newSequence must not be null. The fixed-size list view is searched with contains, which
		// matches titles exactly.
		List<String> lstNew = Arrays.asList(newSequence);
		List<String> lstUnmark = new ArrayList<String>();
		List<String> lstUpdate = new ArrayList<String>();

		try {
			session = this.getSession();
			collection1 = getImageTitlesCollection(strGraphicsFolderId,
					"Update", session);
			while (collection1.next()) {
				String strTitle = collection1.getString("title");
				DfLogger.debug(this, "strTitle : " + strTitle, null, null);
				// Titles come from print items, but the update below sets the action on every item
				// type with that title.
				if (!lstNew.contains(strTitle)) {
					lstUnmark.add(strTitle);
					DfLogger.debug(this, "Unmarking : " + strTitle, null, null);
				}
			}

			// Unmarking the ones which are already marked but are not in the
			// selected sequence list
			if (!lstUnmark.isEmpty()) {

				// Matches by title under the folder with no item_type filter, so web and online
				// items with the same title are reset too.
				StringBuilder strUpdateDql = new StringBuilder(
						"update ajwf_image_workitem objects set action=' ' where Folder(ID('"
								+ escapeDql(strGraphicsFolderId)
								+ "'),descend) and title in(");
				int count = 0;
				for (String strTitleUnmark : lstUnmark) {
					// A comma goes before every title except the first.
					if (count != 0) {
						strUpdateDql.append(",");
					}
					strUpdateDql.append("'" + escapeDql(strTitleUnmark) + "'");
					count++;
				}
				strUpdateDql.append(")");
				IDfQuery qry = new DfQuery();
				qry.setDQL(strUpdateDql.toString());
				DfLogger.debug(this, "qry : " + qry.getDQL(), null, null);
				// DF_EXEC_QUERY because the statement changes data. The collection is closed in
				// finally.
				collUnmarkImages = qry.execute(session,
						IDfQuery.DF_EXEC_QUERY);
			}

			// Collecting the ones which have been selected by the user in UI
			// and are not yet marked

			collection2 = getImageTitlesCollection(strGraphicsFolderId, " ",
					session);
			// A single space is the unmarked value written above, so titles marked with anything
			// else, such as Add, are never marked here. Unmarking runs first, but those titles are
			// not in newSequence, so they are not marked again.
			while (collection2.next()) {
				String strTitle = collection2.getString("title");
				DfLogger.debug(this, "strTitle : " + strTitle, null, null);
				if (lstNew.contains(strTitle)) {
					lstUpdate.add(strTitle);
					DfLogger.debug(this, "Marking : " + strTitle, null, null);
				}
			}

			// Marking the ones which have not been marked and are in the
			// selected sequence list
			if (!lstUpdate.isEmpty()) {

				// Like the reset, this update reaches every item type with the title.
				StringBuilder strUpdateDql = new StringBuilder(
						"update ajwf_image_workitem objects set action='"
								+ "Update"
								+ "' where Folder(ID('"
								+ escapeDql(strGraphicsFolderId)
								+ "'),descend) and title in(");
				int count = 0;
				for (String strTitleUpdate : lstUpdate) {
					if (count != 0) {
						strUpdateDql.append(",");
					}
					strUpdateDql.append("'" + escapeDql(strTitleUpdate) + "'");
					count++;
				}
				strUpdateDql.append(")");
				IDfQuery qry = new DfQuery();
				qry.setDQL(strUpdateDql.toString());
				DfLogger.debug(this, "qry : " + qry.getDQL(), null, null);
				collUpdateImages = qry.execute(session,
						IDfQuery.DF_EXEC_QUERY);
			}
		} catch (DfException e) {
			DfLogger.debug(this, e.getStackTraceAsString(), null, null);
			throw e;
		} finally {
			if (collection1 != null
					&& collection1.getState() != IDfCollection.DF_CLOSED_STATE) {
				collection1.close();
			}
			if (collection2 != null
					&& collection2.getState() != IDfCollection.DF_CLOSED_STATE) {
				collection2.close();
			}
			if (collUnmarkImages != null
					&& collUnmarkImages.getState() != IDfCollection.DF_CLOSED_STATE) {
				collUnmarkImages.close();
			}
			if (collUpdateImages != null
					&& collUpdateImages.getState() != IDfCollection.DF_CLOSED_STATE) {
				collUpdateImages.close();
			}
			if (null != session) {
				this.releaseSession(session);
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: getImageTitlesCollection
	// Description: method to get image titles collection
	// Arguments(3):
	// 1. strGraphicsFolderId - graphics folder id
	// 2. strAction - action the print images are marked with
	// 3. session - session reference
	// Return Type: IDfCollection
	// ////////////////////////////////////////////////////////////////////////////
	private IDfCollection getImageTitlesCollection(String strGraphicsFolderId,
			String strAction, IDfSession session) throws DfException {
		// Returns the collection still open. The caller reads and closes it, and the session stays
		// with the caller.
		DfLogger.debug(this, "strGraphicsFolderId : " + strGraphicsFolderId
				+ " , strAction : " + strAction, null, null);
		IDfQuery qryImageTitles = new DfQuery();
		IDfCollection coll = null;

		String strDQL = "select title from ajwf_image_workitem where Folder(ID('"
				+ escapeDql(strGraphicsFolderId)
				+ "'),descend) and "
				+ "item_type = '"
				+ "PrintImage"
				+ "' and "
				+ "action = '" + escapeDql(strAction) + "'";
		qryImageTitles.setDQL(strDQL);
		DfLogger.debug(this, qryImageTitles.getDQL(), null, null);
		try {
			coll = qryImageTitles.execute(session, IDfQuery.DF_READ_QUERY);
		} catch (DfException e) {
			DfLogger.debug(this, e.getStackTraceAsString(), null, null);
			throw e;
		}
		return coll;
	}

	// ////////////////////////////////////////////////////////////////////////////
	//
	// Function Name: getAllImageDetails
	// Description: To get complete list of all the images and according to
	// their statuses
	// Arguments(6):
	// 1. strStageGraphicsFolderId - The current graphics folder id at the stage
	// of download
	// 2. strItemType - the item type of the images
	// 3. strItemStatus - item status of the object
	// 4. strAction - The action mark on the image
	// 5. strColor - color mode of image
	// 6. strImageType - type of the image
	// Return Type: List<ImageMetadata>
	// ////////////////////////////////////////////////////////////////////////////
	public List<ImageMetadata> getAllImageDetails(
			String strStageGraphicsFolderId, String strItemType,
			String strItemStatus, String strAction, String strColor,
			String strImageType) throws DfException {

		// Lists one ImageMetadata per matching row, without merging web and print items. An empty
		// filter argument adds no condition. object_name serves as the image name, and the web
		// fields hold the color, modify date and item_status whatever the item type.
		List<ImageMetadata> lstAllImagesInStage = new ArrayList<ImageMetadata>();

		// The folder id must be a well-formed object id. This is checked here because the id is
		// placed in the DQL below as given.
		if (StringUtils.isEmpty(strStageGraphicsFolderId)
				|| !DfId.isObjectId(strStageGraphicsFolderId)) {
			DfLogger.error(
					this,
					"ImageHandlingUtil:getAllImageDetails :: Graphics Folder ID blank/invalid. Further processing can not be done.",
					null, null);
			return lstAllImagesInStage;
		}
		Map<String, ImageMetadata> mapImageMetadata = new HashMap<String, ImageMetadata>();

		IDfCollection collectionImages = null;
		IDfSession session = null;

		try {
			session = this.getSession();

			String strDQL = "select object_name,error_desc,zss_format,zss_color,r_modify_date,action,zss_height,zss_width,zss_type,item_type,item_status,a_content_type from ajwf_image_workitem where Folder(ID('"
					+ strStageGraphicsFolderId + "'),descend) ";
			if (!StringUtils.isEmpty(strItemType)) {
				strDQL = strDQL + "and item_type='" + escapeDql(strItemType) + "' ";
			}
			if (!StringUtils.isEmpty(strItemStatus)) {
				strDQL = strDQL + "and item_status='" + escapeDql(strItemStatus) + "' ";
			}
			if (!StringUtils.isEmpty(strAction)) {
				strDQL = strDQL + "and action='" + escapeDql(strAction) + "' ";
			}
			if (!StringUtils.isEmpty(strColor)) {
				strDQL = strDQL + "and zss_color='" + escapeDql(strColor) + "' ";
			}
			if (!StringUtils.isEmpty(strImageType)) {
				strDQL = strDQL + "and zss_type='" + escapeDql(strImageType) + "' ";
			}

			IDfQuery qry = new DfQuery();
			qry.setDQL(strDQL);
			DfLogger.debug(this, "qry : " + qry.getDQL(), null, null);
			// If no collection comes back, the null check skips the loop.
			collectionImages = qry.execute(session, IDfQuery.DF_EXEC_QUERY);

			if (collectionImages != null) {
				while (collectionImages.next()) {
					ImageMetadata imgMetadata = new ImageMetadata();
					imgMetadata.setImageName(collectionImages
							.getString("object_name"));
					imgMetadata.setImageFormat(collectionImages
							.getString("zss_format"));
					imgMetadata.setImageHeight(collectionImages
							.getString("zss_height"));
					imgMetadata.setImageWidth(collectionImages
							.getString("zss_width"));
					imgMetadata.setImageType(collectionImages
							.getString("zss_type"));
					imgMetadata.setWebImageColor(collectionImages
							.getString("zss_color"));
					imgMetadata.setAction(collectionImages
							.getString("action"));
					// The date is kept as text in the DFC pattern, not parsed and compared as in
					// the metadata methods above.
					imgMetadata.setWebImageModifyDate(collectionImages.getTime(
							"r_modify_date").asString("yyyy/mm/dd hh:mi:ss"));

					imgMetadata.setErrorDesc(collectionImages
							.getString("error_desc"));
					// item_status goes into the web status field.
					imgMetadata.setWebStatus(collectionImages
							.getString("item_status"));
					imgMetadata.setItemType(collectionImages
							.getString("item_type"));
					imgMetadata.setAcontentType(collectionImages
							.getString("a_content_type"));

					lstAllImagesInStage.add(imgMetadata);
				}
			}
		} catch (DfException e) {
			logErrorMsg("Exception while getting image details", e);
			throw e;
		} finally {
			// Closed before the session is released.
			if (collectionImages != null
					&& collectionImages.getState() != IDfCollection.DF_CLOSED_STATE) {
				collectionImages.close();
			}
			if (null != session) {
				this.releaseSession(session);
			}
		}
		return lstAllImagesInStage;
	}

}
