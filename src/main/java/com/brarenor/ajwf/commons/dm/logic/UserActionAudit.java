package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * Audit record of a user task (ajwf_user_action_audit); see com.brarenor.ajwf.audits.ActionAudits.
 */
public class UserActionAudit extends SysObject {

	/**
	 * @param object an ajwf_user_action_audit fetched or created through a session
	 * @throws IllegalArgumentException if the object is not an ajwf_user_action_audit
	 */
	public UserActionAudit(IDfPersistentObject object) throws DfException {
		super(object);
		// The type is recognised by its zss_task_progress attribute; super has already rejected
		// anything that is not a sysobject.
		LogicSupport.requireAttr(object, "zss_task_progress", "ajwf_user_action_audit");
	}
}
