package com.brarenor.ajwf.util;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;
import com.brarenor.ajwf.workflow_methods.file_operations.FileCommonUtil;

/**
 * Helpers the workflow methods share: running DQL, checking a document out and in, the vendor of a
 * journal and the log indent.
 */
public class UtilityMethods {

	private static final Logger LOGGER = new Logger(UtilityMethods.class);

	/**
	 * This prefix is put in front of log messages for indentation.
	 */
	public String getSpaces() {
		return ":------";
	}

	/**
	 * Runs the DQL with the given query type (0 for a select, 3 for an update or change). The
	 * caller closes the collection.
	 * @return the result, or null when the query failed (the failure is logged)
	 */
	public IDfCollection executeQuery(IDfSession idfSession, String dql, int queryType) {
		try {
			IDfQuery query = new DfQuery(dql);
			return query.execute(idfSession, queryType);
		} catch (DfException e) {
			LOGGER.error(getSpaces() + "Query failed: {0}", new Object[] { dql }, e);
			// Returns null, not an empty collection, so callers must check for null before calling
			// next().
			return null;
		}
	}

	/**
	 * @return true when the document is checked out afterwards; a failure is logged and gives false
	 */
	public boolean executeCheckoutOperation(IDfDocument document) {
		try {
			document.checkout();
			// Reports the object's state after the call, so a checkout that returns without the
			// document being checked out still gives false.
			return document.isCheckedOut();
		} catch (DfException e) {
			LOGGER.error(getSpaces() + "Checkout of {0} failed", new Object[] { document }, e);
			return false;
		}
	}

	/**
	 * Checks in a new CURRENT version of the checked out document with the content and format of the
	 * source document. The source itself is left as it is.
	 * @return the new version, or null when the check-in failed (the failure is logged)
	 */
	public IDfDocument executeCheckinOperation(IDfSession idfSession, IDfDocument checkedOut, IDfDocument source) {
		try {
			// The source's content and format are set as page 0 of the checked-out document before
			// check-in.
			checkedOut.setFileEx(source.getFile(null), source.getContentType(), 0, null);
			// false releases the lock on check-in, and "CURRENT" is given to the new version.
			IDfId newId = checkedOut.checkin(false, "CURRENT");
			LOGGER.debug(getSpaces() + "Checked in new version {0} with the content of {1}", new Object[] { newId,
					source.getObjectId() });
			// The new version is a separate object, so it is fetched by the returned id rather
			// than reusing checkedOut.
			return (IDfDocument) idfSession.getObject(newId);
		} catch (DfException e) {
			LOGGER.error(getSpaces() + "Checkin of {0} failed", new Object[] { checkedOut }, e);
			return null;
		}
	}

	/**
	 * @return the vendor_name of the journal in ajwf_vendor_information, or "" when there is none
	 */
	public String getVendor(String journalId, IDfSession idfSession) throws DfException {
		String vendorName = "";
		IDfCollection coll = null;
		try {
			coll = new DfQuery("select vendor_name from ajwf_vendor_information where journal_id='"
					+ journalId.replace("'", "''") + "'").execute(idfSession, IDfQuery.DF_READ_QUERY);
			// When the journal has several vendor rows, only the first row is used.
			if (coll.next()) {
				vendorName = coll.getString("vendor_name");
			}
		} finally {
			// If execute threw, coll is still null at this point.
			DMHelper.close(coll);
		}
		return vendorName;
	}

	/**
	 * Sets the document's name to the last path segment of its name and its format from that name,
	 * and saves it (see {@link FileCommonUtil#setContentTypeAndName}).
	 * @return the same document
	 */
	public IDfDocument setFileNameAndExtension(IDfSession idfSession, IDfDocument document) throws DfException {
		new FileCommonUtil().setContentTypeAndName(idfSession, document);
		return document;
	}
}
