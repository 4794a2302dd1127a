package com.brarenor.ajwf.workflow_methods;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfLogger;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.util.UtilityMethods;

/**
 * This is a utility class for common operations like update.
 */

public class UpdateObject extends DfSingleDocbaseModule{
	
	UtilityMethods utilObj=new UtilityMethods();

	/**
	 * Update Attribute method
	 * @param strObjectType
	 * @param strObjectId
	 * @param strAttrName
	 * @param strAttrValue
	 * @throws DfException
	 */
	public void updateAttribute(String strObjectType,String strObjectId,String strAttrName,String strAttrValue) throws DfException{
		IDfSession session = null;
		try {
			DfLogger.debug(this,utilObj.getSpaces()+"updateAttribute called : "+strObjectType+" : "+strObjectId+" : "+strAttrName+" : "+strAttrValue,null,null);
			session = this.getSession();
			updateObjectAttribute(strObjectType, strObjectId, strAttrName, strAttrValue, session);
		} catch (DfException ex) {
			DfLogger.debug(this,utilObj.getSpaces()+"Error encountered in updateAttribute method : " + ex.getMessage(),null,null);
			throw ex;
		}finally{
			if(null != session)
				this.releaseSession(session);
		}
	}
	
	/**
	 * Does nothing.
	 */
	public void updateArticleStatusFor600PdfGeneration(IDfId issueId) throws DfException{
	}

	/**
	 * Updates the Object attribute using DQL
	 * @param strObjectType
	 * @param strObjectId
	 * @param strAttrName
	 * @param strAttrValue
	 * @param session
	 * @throws DfException
	 */
	private synchronized static void updateObjectAttribute(String strObjectType,String strObjectId,String strAttrName,String strAttrValue,IDfSession session) throws DfException {
		IDfCollection idfCollection	=	null;
		try
		{
			IDfQuery qry = new DfQuery();
			// Only the value and the object id are escaped; the type and attribute names go into
			// the DQL unchanged.
			qry.setDQL("update " + strObjectType + " object set " + strAttrName + "='" + escapeDql(strAttrValue) + "' where r_object_id='" + escapeDql(strObjectId) + "'");
			idfCollection       =   qry.execute(session,IDfQuery.DF_EXEC_QUERY);
		}
		finally
		{
			if(null != idfCollection && idfCollection.getState() != IDfCollection.DF_CLOSED_STATE)
			{
				idfCollection.close();
			}
		}
	}

	/**
	 * Doubles single quotes so the value can be placed inside a DQL string literal
	 */
	private static String escapeDql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
