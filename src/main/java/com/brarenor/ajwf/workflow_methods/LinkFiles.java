/*
 * Links each given document into one destination folder, using a session taken from the module and
 * released in the finally block. A failure on any document is logged and rethrown, and documents
 * handled before it stay saved.
 */
package com.brarenor.ajwf.workflow_methods;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;

public class LinkFiles extends DfSingleDocbaseModule
{

	public void linkFiles(String[] strObjectIds, String strDestinationFolderId) throws DfException
	{
		DfLogger.debug(this, "Method linkFiles called", null, null);
		DfLogger.debug(this, "Object ID of document : " + strObjectIds + " | Object ID of folder to link : " + strDestinationFolderId, null, null);
		IDfSession session = null;

		try
		{
			session = getSession();
			IDfDocument docObject;

			for (String objId : strObjectIds)
			{
				docObject = (IDfDocument) session.getObject(new DfId(objId));

				// findId returns -1 when the destination is not yet among the document's folder
				// links, so a document already in that folder is neither relinked nor saved again.
				if (docObject.findId("i_folder_id", new DfId(strDestinationFolderId)) == -1)
				{
					docObject.link(strDestinationFolderId);
					docObject.save();
				}
			}

			DfLogger.debug(this, "Method linkFiles completed", null, null);
		}
		catch (Exception ex)
		{
			DfLogger.error(this, "Error occured in linkFiles: " + ex.getMessage(), null, ex);
			throw ex;
		}
		finally
		{
			if (null != session)
			{
				this.releaseSession(session);
			}
		}
	}
}
