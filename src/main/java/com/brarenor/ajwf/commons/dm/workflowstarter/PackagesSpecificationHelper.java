package com.brarenor.ajwf.commons.dm.workflowstarter;

import java.util.LinkedHashMap;
import java.util.Map;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.logger.Logger;

/**
 * Chooses the objects a workflow's packages carry.
 */
public final class PackagesSpecificationHelper {

	private static final Logger LOGGER = new Logger(PackagesSpecificationHelper.class);

	private PackagesSpecificationHelper() {
	}

	/**
	 * The workflow object goes into every package whose type it is of (that type or a subtype); the
	 * other packages of the process are left empty.
	 * @param packageSpecs package name to package type, as {@link WorkflowStarter#getPackageSpecNames} gives them
	 * @return package name to the object it carries
	 */
	public static Map<String, IDfSysObject> getPackagesForWorkflowObject(WorkflowObject workflowObject,
			Map<String, String> packageSpecs) throws DfException {
		// The LinkedHashMap keeps the process's package order; a package left empty gets no entry
		// at all.
		Map<String, IDfSysObject> packages = new LinkedHashMap<String, IDfSysObject>();
		for (Map.Entry<String, String> spec : packageSpecs.entrySet()) {
			// This runs one query for each package spec.
			if (isOfType(workflowObject, spec.getValue())) {
				packages.put(spec.getKey(), workflowObject);
			} else {
				LOGGER.debug("Package [{0}] of type [{1}] is left empty", new Object[] { spec.getKey(), spec.getValue() });
			}
		}
		return packages;
	}

	private static boolean isOfType(WorkflowObject object, String typeName) throws DfException {
		// A type query also covers its subtypes, and "(all)" includes versions that are not
		// current, so any row means the object is of that type.
		return new DMSession(object.getSession()).query("select r_object_id from " + typeName + " (all) where r_object_id = '"
				+ object.getObjectId().getId() + "'").getRowCount() > 0;
	}
}
