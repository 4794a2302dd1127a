package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * Audit record of a user task (ajwf_user_action_audit); see com.brarenor.ajwf.audits.ActionAudits.
 */
public class UserActionAudit extends SysObject {

	private static final String TYPE_NAME = "ajwf_user_action_audit";

	/**
	 * @param object an ajwf_user_action_audit fetched or created through a session
	 * @throws IllegalArgumentException if the object is not an ajwf_user_action_audit
	 */
	public UserActionAudit(IDfPersistentObject object) throws DfException {
		super(object);
		if (!TYPE_NAME.equals(getTypeName())) {
			throw new IllegalArgumentException("not a " + TYPE_NAME + ": " + object);
		}
	}
}
