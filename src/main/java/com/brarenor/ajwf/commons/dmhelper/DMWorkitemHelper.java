package com.brarenor.ajwf.commons.dmhelper;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfWorkitem;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfList;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.logger.Logger;

/**
 * Package and note work on the workitem a workflow method runs for.
 */
public final class DMWorkitemHelper {

	private static final Logger LOGGER = new Logger(DMWorkitemHelper.class);

	/** r_runtime_state of a workitem nobody has acquired yet, and of an acquired one. */
	private static final int DORMANT = 0;
	private static final int ACQUIRED = 1;

	/** Length of dmi_package.r_note_text. */
	private static final int NOTE_LENGTH = 2000;

	private DMWorkitemHelper() {
	}

	/**
	 * Acquires a dormant workitem as the session's user; an acquired one is left as it is.
	 * @throws DfException when the workitem is finished
	 */
	public static void acquireWorkitem(IDfWorkitem workitem) throws DfException {
		// State 0 is acquired here and state 1 is left as it is.
		if (workitem.getInt("r_runtime_state") == DORMANT) {
			workitem.acquire();
			LOGGER.debug("Workitem [{0}] acquired", new Object[] { workitem.getObjectId() });
		} else if (workitem.getInt("r_runtime_state") != ACQUIRED) {
			throw new DfException("Workitem " + workitem.getObjectId() + " is finished");
		}
	}

	/**
	 * Adds the note to the workflow's package that carries the workflow object, written by the
	 * session's user; a note longer than a note can hold is cut.
	 * @throws DfException when no package of the workflow carries the object
	 */
	public static void addNoteToPackage(IDfWorkitem workitem, WorkflowObject wfObject, String note) throws DfException {
		IDfSession session = workitem.getSession();
		// The package matches on either the object id or its chronicle id, so a package holding
		// another version of the object still counts.
		IDfPersistentObject pkg = session.getObjectByQualification("dmi_package where r_workflow_id = '"
				+ workitem.getWorkflowId().getId() + "' and (any r_component_id = '" + wfObject.getObjectId().getId()
				+ "' or any r_component_chron_id = '" + wfObject.getChronicleId().getId() + "')");
		if (pkg == null) {
			throw new DfException("No package of workflow " + workitem.getWorkflowId() + " carries " + wfObject.getObjectId());
		}
		// String.valueOf turns a null note into the text "null".
		String text = String.valueOf(note);
		// Writer and text are appended as a pair, so value i of r_note_writer names the writer of
		// note i.
		pkg.appendString("r_note_writer", session.getLoginUserName());
		// A 2500-character note, for example, is saved as its first 2000 characters.
		pkg.appendString("r_note_text", text.length() > NOTE_LENGTH ? text.substring(0, NOTE_LENGTH) : text);
		pkg.save();
	}

	/**
	 * Points the workflow's package of this name at the component: an existing package of the name
	 * is replaced, otherwise the package is added.
	 */
	public static void addOrRenewPackage(IDfWorkitem workitem, String packageName, String packageType, IDfId componentId)
			throws DfException {
		IDfPersistentObject existing = workitem.getSession().getObjectByQualification("dmi_package where r_workflow_id = '"
				+ workitem.getWorkflowId().getId() + "' and r_package_name = '" + packageName.replace("'", "''") + "'");
		// The query only checks whether a package of this name exists; the removal itself is done
		// by name through the workitem.
		if (existing != null) {
			workitem.removePackage(packageName);
		}
		IDfList components = new DfList();
		components.append(componentId);
		// The new package always holds just this one component.
		workitem.addPackage(packageName, packageType, components);
		LOGGER.debug("Package [{0}] of workitem [{1}] now holds [{2}]", new Object[] { packageName, workitem.getObjectId(), componentId });
	}
}
