package com.brarenor.ajwf.commons.dm.workflowstarter;

import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;

/**
 * Gives the name of a workflow about to be started or renamed.
 */
public interface WorkflowNamer {

	/**
	 * @return the workflow name
	 */
	String getWorkflowName() throws DfException;

	/**
	 * Creates namers.
	 */
	public static final class Util {

		private Util() {
		}

		/**
		 * A given name is used as it is; with none (null or blank) the name is
		 * "&lt;object name&gt; - &lt;process name&gt;", e.g. "A1 - AJWF Content Delivery - Stage 200".
		 */
		public static WorkflowNamer createWorkflowNamer(final WorkflowObject workflowObject, final String workflowName,
				final String processName) {
			return new WorkflowNamer() {
				@Override
				public String getWorkflowName() throws DfException {
					// A blank name such as "  " counts as none; a given name that is not blank is
					// returned untrimmed.
					if (workflowName != null && workflowName.trim().length() > 0) {
						return workflowName;
					}
					// The object name is read on every call, so renaming the object changes the
					// name given.
					return name(workflowObject.getObjectName(), processName);
				}
			};
		}

		/**
		 * @return "&lt;object name&gt; - &lt;process name&gt;"
		 */
		static String name(String objectName, String processName) {
			// Plain string concatenation: a null object name gives "null - <process name>".
			return objectName + " - " + processName;
		}
	}
}
