/*
 * Builds a workflow performer group name from a vendor and a task. setNextStepPerformer loads the
 * VendorChild through ACDC in a module session and reads the linked vendor's vendor_name.
 * getPerformerName then appends the normalized task name. The session is released in finally
 * whether the lookup succeeds or fails.
 */
package com.brarenor.ajwf.workflow_methods;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.VendorChild;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.util.UtilityMethods;

public class SetWorkflowPerformer extends DfSingleDocbaseModule {
	
	UtilityMethods utilObj=new UtilityMethods();
	
	private static final Logger LOGGER                  =   new Logger(SetWorkflowPerformer.class);
	
	/**
	 * This method prepares name for performer group for the next step
	 * 
	 * @param vendorChildObjId
	 * @param taskName
	 * @return performer name
	 * @throws DfException
	 */
	public String setNextStepPerformer(String vendorChildObjId,String taskName) throws DfException {
		
		String performer = "";
		String vendorName   = "";
		// The session is obtained outside the try, so a failure in getSession skips the release in
		// finally.
		IDfSession idfSession   =   getSession();
		
		try{
			VendorChild vendorChild= ACDC.get(idfSession).getObject(
				 			 new DfId(vendorChildObjId), VendorChild.class);
			
			vendorName=vendorChild.getVendor().getString("vendor_name");
			
			performer=getPerformerName(vendorName,taskName);
		}catch (DfException ex) {
			LOGGER.error("Error Occured in fetching Vendor Name",ex);
            throw ex;
        }finally{
            if(null != idfSession){
            	releaseSession(idfSession);
            }
        }
		
		// The result is only returned, not stored anywhere. Callers use the name as the next
		// step's performer.
		return performer;
	}
	
	/**create performer name using vendor name and task name
	 * 
	 * @param vendorName
	 * @param taskName
	 * @return performer name
	 * @throws DfException
	 */
	private String getPerformerName(String vendorName,String taskName) throws DfException {
		
		String performerName = "";
		
		// Spaces become underscores before trim runs, so trim removes only other whitespace. For
		// example, vendor "vendorA" with task "Final Review" gives "vendorA_final_review", and
		// task " Copy Edit" gives "vendorA__copy_edit".
		taskName=taskName.toLowerCase();
		taskName=taskName.replace(' ', '_').trim();
		
		performerName = vendorName.concat("_"+taskName);
		DfLogger.debug(this,utilObj.getSpaces()+"Performer name: "+performerName,null,null);
		
		return  performerName;
		
	}
}
