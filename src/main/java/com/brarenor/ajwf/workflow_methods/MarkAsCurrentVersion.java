/*
 * Puts the CURRENT version label on one document and saves it, using a session taken from the
 * module and released in the finally block. Any failure is logged and rethrown to the caller.
 */
package com.brarenor.ajwf.workflow_methods;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.util.UtilityMethods;

public class MarkAsCurrentVersion extends DfSingleDocbaseModule
{


	UtilityMethods utilObj = new UtilityMethods();

	public void markAsCurrentVersion(String strDocumentId) throws DfException
	{
		DfLogger.debug(this, utilObj.getSpaces() +	 "executing markAsCurrentVersion for document :"+strDocumentId, null, null);
		IDfSession idfSession = null;
				
		try
		{
			idfSession = this.getSession();
			
			IDfDocument dfDocument = (IDfDocument)idfSession.getObject(new DfId(strDocumentId));
			// The label is added to the document's version labels and takes effect only once the
			// following save succeeds.
			dfDocument.mark("CURRENT");
			dfDocument.save();
		
		}
	
		catch (Exception ex)
		{
			DfLogger.error(this, "Error occured in markAsCurrentVersion: " + ex.getMessage(), null, ex);
			throw ex;
		}
		finally
		{
			if (null != idfSession)
			{
				releaseSession(idfSession);
			}
		}
	}
}
