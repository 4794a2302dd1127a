package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.logger.Logger;

/**
 * An ajwf_error_object: the workflow object it concerns (zss_obj_id), the activity, the category, the
 * message and the details. Error objects are kept in {@link #ERROR_FOLDER}.
 */
public class WorkflowErrorImpl extends SysObject implements WorkflowError {

	private static final Logger LOGGER = new Logger(WorkflowErrorImpl.class);

	private static final String TYPE = "ajwf_error_object";

	/** The folder new error objects are linked into. */
	private static final String ERROR_FOLDER = "/ACDC Support Objects/Workflow Errors";

	/**
	 * @throws IllegalArgumentException if the object is not an ajwf_error_object
	 */
	public WorkflowErrorImpl(IDfPersistentObject object) throws DfException {
		super(object);
		// An object counts as an error object when it has the zss_error_category attribute.
		LogicSupport.requireAttr(object, "zss_error_category", TYPE);
	}

	/**
	 * Creates and saves the error object, named "&lt;object name&gt; - &lt;activity&gt; - &lt;category&gt;";
	 * texts longer than their attribute holds are cut.
	 */
	public static WorkflowError newWorkflowError(WorkflowObject wfObject, String details, String activityName,
			String message, String category) throws DfException {
		WorkflowErrorImpl error = ACDC.get(wfObject.getSession()).newObject(TYPE, WorkflowErrorImpl.class);
		// The cut is made after joining, so a long object name can cut off the activity and the
		// category.
		error.setObjectName(cut(wfObject.getObjectName() + " - " + activityName + " - " + category, 255));
		// The object id is stored as its string form.
		error.setString("zss_obj_id", wfObject.getObjectId().getId());
		error.setString("zss_activity_name", cut(activityName, 255));
		error.setString("zss_error_category", cut(category, 16));
		error.setString("zss_error_message", cut(message, 2000));
		error.setString("zss_error_details", cut(details, 4000));
		// Linked before the first save, so the new object is created inside the error folder.
		error.link(ERROR_FOLDER);
		error.save();
		LOGGER.debug("Error object [{0}] created for [{1}]", new Object[] { error.getObjectId(), wfObject.getObjectId() });
		return error;
	}

	/**
	 * A null text is saved as ""; for example, cut("abcdef", 4) gives "abcd".
	 */
	private static String cut(String value, int length) {
		String text = value == null ? "" : value;
		return text.length() > length ? text.substring(0, length) : text;
	}
}
