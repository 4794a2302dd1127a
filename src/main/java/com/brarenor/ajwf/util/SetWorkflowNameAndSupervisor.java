/*
 * Renames a workflow and sets its supervisor with a direct SQL update of dm_workflow_s.
 * WorkflowNamer builds the name from the linked issue or article object and the workflow's process
 * name. The supervisor comes from the /config/WorkflowSupervisor configuration entry.
 */
package com.brarenor.ajwf.util;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfProcess;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfWorkflow;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.config.AcdcConfigurationObject;
import com.brarenor.ajwf.commons.dm.DMIdHelper;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.dm.workflowstarter.WorkflowNamer;
import com.brarenor.ajwf.commons.logger.Logger;

public class SetWorkflowNameAndSupervisor extends DfSingleDocbaseModule{

	/**
	 * Holds the session of the running call so that getWorkflowSupervisor can read configuration
	 * through it. It is only meaningful between getSession and releaseSession below.
	 */
	IDfSession idfSession = null;
	
	/**
	 * Both ids are checked before a session is opened, so bad input throws
	 * IllegalArgumentException without touching the repository. Any later failure is logged and
	 * rethrown as a RuntimeException that carries the cause.
	 */
	public void setWorkflowNameAndSupervisor( IDfId dmWorkflowOid, IDfId workflowObjectId ){
		
		LOGGER.debug("setWorkflowNameAndSupervisor :: Workflow ID : "+dmWorkflowOid);
		String errorMessage=null;
		if (DMIdHelper.isEmpty(dmWorkflowOid)) {
			errorMessage = ("Invalid Workflow Id received, further processing can not br proceed.");
			LOGGER.error(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
		
		if (DMIdHelper.isEmpty(workflowObjectId))
		{
			errorMessage = ("Invalid workflowObject[Issue/Article] Id received, further processing can not br proceed.");
			LOGGER.error(errorMessage);
			throw new IllegalArgumentException(errorMessage);
			
		}
		
		try{
			
			idfSession =getSession();
			IDfWorkflow workflow = (IDfWorkflow) idfSession.getObject(dmWorkflowOid);
			
			
			WorkflowObject workflowObj = ACDC.get(idfSession).getObject(workflowObjectId, WorkflowObject.class);
			
			LOGGER.debug("Current Workflow Name : "+workflow.getObjectName());
			
			IDfProcess process = (IDfProcess)idfSession.getObject(workflow.getProcessId());
			
			String strWorkflowName = WorkflowNamer.Util.createWorkflowNamer(workflowObj, null, process.getObjectName()).getWorkflowName();
			
			LOGGER.debug("New Workflow Name : "+strWorkflowName);
			
			String supervisor_name = getWorkflowSupervisor();
			
			LOGGER.debug("setting Supervisor Name  as: "+supervisor_name);
				
			// quotes are doubled so names containing apostrophes stay inside the SQL literals
			idfSession.apiExec("execsql","update dm_workflow_s objects set object_name='"+String.valueOf(strWorkflowName).replace("'", "''")+"',supervisor_name='"+String.valueOf(supervisor_name).replace("'", "''")+"'" +
									"  where r_object_id='"+workflow.getObjectId().getId()+"'");
			
			LOGGER.debug("Workflow name and supervisor set successsfully");
			
		}catch(Exception e){
			errorMessage = "Error occured while setting workflow name and supervisor";
			LOGGER.error(errorMessage,e);
			throw new RuntimeException(errorMessage,e);
		}finally{
			
			if(null != idfSession)
				releaseSession(idfSession);
		}
	}
	
	
/**
 * Callable only while setWorkflowNameAndSupervisor holds a session in idfSession, since the
 * configuration object is built on that field.
 */
private String getWorkflowSupervisor() throws DfException{
		
		return new AcdcConfigurationObject(idfSession).getValue("/config/WorkflowSupervisor");
	}
	
	
	
	Logger LOGGER = new Logger(SetWorkflowNameAndSupervisor.class);
}
