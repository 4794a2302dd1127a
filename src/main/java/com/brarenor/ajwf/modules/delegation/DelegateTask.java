/*
 * Delegates an article's workflow task to a user, a group or a department, and lists the
 * departments offered for delegation. The workitem is found by the article id plus a group name
 * that mapGroupNameAndTaskName turns into an activity name. delegateTask completes the current
 * user action audit and writes follow-up entries, then either reassigns the workitem to a
 * performer or completes it and restarts the article's workflow for a department.
 * acquireIfDelegatedToUser logs in as the target user with a login ticket and acquires the
 * workitem there. Both open their own session and hold dm_superusers_dynamic until releasing it.
 */
package com.brarenor.ajwf.modules.delegation;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.impl.util.StringUtil;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.audits.CompletionType;
import com.brarenor.ajwf.audits.SubmitAction;
import com.brarenor.ajwf.common.util.workitemhandler.WorkitemHandler;
import com.brarenor.ajwf.commons.dm.DMIdHelper;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.dm.DMSessionManager;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.UserActionAudit;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;
import com.brarenor.ajwf.commons.util.StringHelper;
import com.brarenor.ajwf.modules.restartworkflow.RestartWorkflowUtil;
import com.brarenor.ajwf.modules.restartworkflow.StartWorkflowModel;
import com.brarenor.ajwf.util.UtilityMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>Name:</b> DelegateTask.</br> 
 * <b>Description:</b> Delegates article workflow tasks to users, groups or departments.
 */

public class DelegateTask extends DfSingleDocbaseModule {
	/**
	 * Initiation of the util class
	 */
	UtilityMethods util = new UtilityMethods();
	/**
	 * Logger instance
	 */
	private static Logger LOGGER = new Logger(DelegateTask.class);
	String DQL_TO_GET_DELEGATED_WORKITEM="select r_object_id from dmi_workitem "
				+ "where r_workflow_id=''{0}''"
				+ " r_act_def_id=''{1}''" +
				" r_runtime_state=0";
	
	/**
	 * Maps group names, as passed in DelegateTakInput, to dm_activity object names; two keys share
	 * Pagination and two share Translation Task. An unknown group name yields null, which the
	 * workitem query writes as the text null, so only an activity literally named null could
	 * match.
	 */
	static Map<String, String> mapGroupNameAndTaskName;
	
	static{
		 mapGroupNameAndTaskName = new HashMap<String,String>();
		 mapGroupNameAndTaskName.put("pagination","Pagination");
		 mapGroupNameAndTaskName.put("quality_check_perform_proof","Quality Check Perform Proof");
		 mapGroupNameAndTaskName.put("copy_editing","Manuscript Received - Normalization Task");
		 mapGroupNameAndTaskName.put("spell_check","German Spell Check");
		 mapGroupNameAndTaskName.put("pc_qc","Final Quality Check");
		 mapGroupNameAndTaskName.put("graphics_quality_check","Graphics Quality Check");
		 mapGroupNameAndTaskName.put("copy_editing_quality_check","Quality Check");
		 mapGroupNameAndTaskName.put("graphics_processing","Graphics Processing");
		 mapGroupNameAndTaskName.put("master_copy","Master Copy Task");
		 mapGroupNameAndTaskName.put("pagination_perform_proof","Pagination");
		 mapGroupNameAndTaskName.put("tagging","Tagging Task");
		 mapGroupNameAndTaskName.put("translation","Translation Task");
		 mapGroupNameAndTaskName.put("graphics_processing_perform_proof","Graphics Processing Perform Proof");
		 mapGroupNameAndTaskName.put("translation_issue_building","Translation Task");
		 mapGroupNameAndTaskName.put("a_page","A-Pages Task");		 
		 mapGroupNameAndTaskName.put("quality_check_issue_building","Quality Check Issue Building");
		 mapGroupNameAndTaskName.put("redo_handler","Process Redo Articles");
	 }
	/**
	 * This method is to take the Task ownership.
	 * 
	 * @param input
	 * @throws DfException
	 */
	public void acquireIfDelegatedToUser(DelegateTakInput input)
			throws DfException {
            // Public entry point; all work is in acquireIfDelegateToUser.
            acquireIfDelegateToUser(input);

	}
        
	/**
	 * Acquires the workitem on behalf of the user the task was delegated to.
	 * 
	 * @param input
	 * @throws DfException 
	 */
	private void acquireIfDelegateToUser(DelegateTakInput input)
			throws DfException {
		// Group delegations need no acquire, so this returns before any session is opened.
		if(input.isDelegatedToGroup()){
			return;
		}
		IDfSession session=getSession();
		session.addDynamicGroup("dm_superusers_dynamic");
		try {
			
			IDfId newWorkItemId = queryGetWorkitemId(input.getArticleObjId(),
					input.getGroupName(), session);
			// The name is matched against both user_name and user_login_name, so either form
			// resolves to the login name used for the ticket.
			String dql = "select user_login_name from dm_user where user_name ='"+ escapeDql(input.getUserName())+"' or user_login_name='" + escapeDql(input.getUserName()) + "'";
		    String user_login_name = new DMSession(session).query(dql).get(0, 0);
			// Issuing a ticket for another user needs superuser rights in DFC; the session holds
			// dm_superusers_dynamic while this runs.
			String userTicket =session.getLoginTicketForUser(user_login_name);
			DMSessionManager sessionManager = new DMSessionManager();
			DMSession dmSession = sessionManager.login(session.getDocbaseName(),
					user_login_name, userTicket);
			try {
				// Acquire runs in the target user's session rather than the superuser one; the
				// inner finally releases that session even when the acquire throws.
				WorkitemHandler.acquire(newWorkItemId,dmSession.getDfcSession());
			} finally {
				dmSession.getDfcSession().getSessionManager().release(dmSession.getDfcSession());
			}
	
	
		} finally {
			// The dynamic group is dropped before the session is released.
			session.removeDynamicGroup("dm_superusers_dynamic");	
			if (null != session) {
				releaseSession(session);
			}
		}

	}
        
	/**
	 * 
	 * @param input
	 * @throws Exception
	 */
	public void delegateTask(DelegateTakInput input) throws Exception {
        // Public entry point; all work is in delegateTaskTo.
        delegateTaskTo(input);
	}

	/**
	 * This method is to delegate task to other group/department
	 * 
	 * @param input
	 * @throws Exception 
	 */
	private void delegateTaskTo(DelegateTakInput input) throws Exception {
		
		IDfCollection idfColl =null;
		IDfSession session=null;
		// Computed before any session opens: the user name, or vendor_group for a group
		// delegation.
		String delegateTo = input.getDelegatedTo();
		try {
			session=getSession();
			session.addDynamicGroup("dm_superusers_dynamic");
			// The workitem is looked up before the audit entry is written, so a missing workitem
			// fails with the audit unchanged.
			IDfId workitem_id = queryGetWorkitemId(input.getArticleObjId(),
					input.getGroupName(), session);
			if (!DMIdHelper.isValidId(workitem_id)) {
				throw new RuntimeException("No work item Found...");
			}
			handleAuditEntry(input, session);
			LOGGER.debug("workitem_id : " + workitem_id);
			// An empty or null department reassigns the workitem to delegateTo; any other value
			// completes it and restarts a workflow through moveToDepartment.
			if(StringUtil.isEmptyOrNull(input.getDelegateToDept())){
			WorkitemHandler.delegateTask(workitem_id,
					session,
					delegateTo);
			}
			else{
				moveToDepartment(workitem_id,session,input);
			}
		} catch (Exception e) {
			// The original exception is rethrown unchanged after the debug log.
			LOGGER.debug("Error while delegationg task..");
			throw e;
		} finally {
			if (null != session) {
				session.removeDynamicGroup("dm_superusers_dynamic");
			}
			if (null != idfColl && idfColl.getState() != IDfCollection.DF_CLOSED_STATE) {
				idfColl.close();
			}
			if(null!=session){
				releaseSession(session);
			}
		}

	}
        
	/**
	 * Gets the list of departments on the basis of selectedOption for the articleID
	 * @param articleId
	 * @param currentDept
	 * @param selectedOption
	 * @return
	 * @throws Exception
	 */
	public List<String> getDepartmentList(String articleId, String currentDept, int selectedOption) throws Exception{
		return getDepartmentListForDelegate(articleId, currentDept, selectedOption);
	}
	
	/**
	 * Only selectedOption 2 with a current department other than Translation yields entries; every
	 * other call returns an empty list without opening a session. For option 2: language En with
	 * current Pagination gives [Master Copy], En with current Master Copy gives [], De with
	 * current Pagination gives [Master Copy, Translation], De with current Master Copy gives
	 * [Translation], and an empty language gives [].
	 */
	private List<String> getDepartmentListForDelegate(String articleId, String currentDept, int selectedOption) throws Exception{
		IDfSession session = null;
		List<String> deptList = new ArrayList<String>();
		
		try {
			// selectedOption is tested first, so currentDept must be non-null only when the option
			// is 2.
			if(selectedOption ==2 && !currentDept.equalsIgnoreCase("Translation")) {
			    deptList = new ArrayList<String>();
				session = getSession();
				Article article = ACDC.getObject(session, new DfId(articleId), Article.class);
				String lang = article.getString("article_language");
				if(StringUtil.isEmptyOrNull(lang)){
				} else {
					if(null != article){
						 // The comparison is case-sensitive, so a language of en takes the
						 // non-English branch, whereas moveToDepartment compares ignoring case.
						 if(lang.equals("En")) {
							 if(!currentDept.equalsIgnoreCase("Master Copy")){
								deptList.add("Master Copy");				
							} 
						 } else {
							 if(!currentDept.equalsIgnoreCase("Master Copy")){
									deptList.add("Master Copy");
									deptList.add("Translation");									
								} else {
									deptList.add("Translation");
								}
						 }
					}
				}
			}	
			
			return deptList;
			
		} catch(Exception ex) {
			LOGGER.error("Exception in getting the list of Departments in DelegateTask ");			
			throw ex;
		} finally {
			if (null != session) {
				releaseSession(session);
			}
		}
		
	}
        
	/**
	 * This method is used to handle audit entry
	 * 
	 * @param input
	 * @param session
	 * @throws DfException
	 */
	private void handleAuditEntry(DelegateTakInput input, IDfSession session)
			throws DfException {
		// Loads the audit named by audOid, which must hold a repository object id.
		UserActionAudit audit = ACDC
				.get(session).getObject(new DfId(input.getAudOid()),
						UserActionAudit.class);
		ActionAudits helper = new ActionAudits();
		String assignedTo;
		// assignedTo is the department for a department delegation, else the user name when
		// non-blank, else the group name.
		if(input.isDelegatedToDepartment()){
			assignedTo = input.getDelegateToDept();
		}else{
			assignedTo = !StringHelper.isNullEmptyOrBlank(input
					.getUserName()) ? input.getUserName() : input
					.getGroupName();
		}
		// Closes the current audit as overruled by a delegation, recording who it went to.
		helper.completeUserAction(audit, session,
				CompletionType.OVERRULED.getCompletionType(),
				SubmitAction.DELEGATED.getSubmitAction(),
				assignedTo, "Delegated");
		
		// User and group delegations get a new audit entry whose task name and stage are copied
		// from the audit just completed; department delegations do not.
		if (!input.isDelegatedToDepartment()) {
		helper.createUserActionAudit(
				session,
				input.getArticleObjId(),
				audit.getString("zss_task_name"),
				"",
				assignedTo,
				audit.getString("zss_obj_stage"));
		}
		// A non-blank user name also records that user against the task and stage, including when
		// a department is set.
		if (!input.isDelegatedToGroup()) {
			helper.updateAuditUserAction(input.getArticleObjId(),
					audit.getString("zss_task_name"),
					audit.getString("zss_obj_stage"),
					input.getUserName(), session);
		}
	}

	/**
	 * Completes the workitem move the task to the Department selected.
	 * @param workitemId
	 * @param session
	 * @param input
	 * @throws Exception
	 */
	private void moveToDepartment(IDfId workitemId, IDfSession session, DelegateTakInput input) throws Exception{
		// Names the workflow to start and forms the tail of its instance name.
		String processName = "AJWF Initiate Processing After eProofing";
		try {
			String objectID = input.getArticleObjId();
			String workflowName = null;
		    Map<String, Object> processVariables = null;
		    boolean stopWorkflows = true;
		    boolean unlockObjects = false;
		    
		    Article article = ACDC
					.getObject(session, new DfId(input.getArticleObjId()),
							Article.class);
		    // For an article named A1 this gives "A1 - AJWF Initiate Processing After eProofing".
		    workflowName =  new StringBuilder().append(article.getObjectName()).append(" ").append("-").append(" ").append(processName).toString();
		    
		    // The current workitem is completed before the new workflow starts.
		    WorkitemHandler.complete(workitemId, session);
		    
		    StartWorkflowModel strtWfModel = new StartWorkflowModel( objectID,  processName,  workflowName,  stopWorkflows,  unlockObjects );
		    
		    
		    String language = article.getString("article_language");
		    // Only a non-English article sent to Master Copy passes in_sendtomc=true; every other
		    // case passes null process variables.
		    if(!language.equalsIgnoreCase("En") && input.getDelegateToDept().equalsIgnoreCase("Master Copy")) {
		    	processVariables = new HashMap<String, Object>();
			    processVariables.put("in_sendtomc", true);
		    }
			
		    RestartWorkflowUtil.restartWorkflow(strtWfModel, session, processVariables);		
			
			LOGGER.debug("Workitem identifier: [" + String.valueOf(workitemId) + "]");
								
		} catch(Exception ex) {
			LOGGER.error("Exception While delegating task to Department: " + input.getDelegatedTo());			
			throw ex;
		}		
	}
	
	/**
	 * 
	 * @param objectId
	 * @param groupName
	 * @param session
	 * @return
	 * @throws DfException
	 */
	public IDfId queryGetWorkitemId(String objectId, String groupName,
			IDfSession session) throws DfException {



		// Selects workitems of any workflow whose ajwf_article_folder package lists the object id
		// as a component and whose activity object_name equals the mapped task name; no runtime
		// state is filtered.
		String dql = new StringBuilder()
				.append("select r_object_id from dmi_workitem where r_workflow_id IN")
				.append(" ( select r_workflow_id from dmi_package where any r_component_id = '")
				.append(escapeDql(objectId)).append("'").append(" and r_package_type = '")
				.append("ajwf_article_folder").append("'").append(" ) ")
				.append(" and r_act_def_id IN (")
				.append(" select r_object_id").append(" from dm_activity")
				.append(" where object_name = '").append(mapGroupNameAndTaskName.get(groupName))
				.append("'").append(" )").toString();


		// Only the first row is used; with no match the result is null.
		IDfCollection idfColl = util.executeQuery(session, dql, 0);
		try {
			if (idfColl.next()) {
				return idfColl.getId("r_object_id");
			}
			return null;
		} finally {
			// Closes the collection whether the method returns a row, returns null or throws.
			DMHelper.close(idfColl);
		}
	}

	/**
	 * Doubles single quotes so the value stays inside its DQL string literal.
	 */
	private static String escapeDql(String value) {
		// For O'Neil this returns O''Neil; null stays null, which string concatenation then writes
		// as null inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}

}
