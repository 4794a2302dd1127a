package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * The error a workflow activity met, kept as an ajwf_error_object and carried by the workflow's
 * error_object package.
 */
public interface WorkflowError {

	/**
	 * WorkflowErrorImpl gets these three methods from SysObject, so it declares none of them
	 * itself.
	 */
	IDfId getObjectId() throws DfException;

	String getObjectName() throws DfException;

	String getTypeName() throws DfException;
}
