package com.brarenor.ajwf.commons.dm.workflowstarter;

import java.util.LinkedHashMap;
import java.util.Map;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;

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
		Map<String, IDfSysObject> packages = new LinkedHashMap<String, IDfSysObject>();
		for (Map.Entry<String, String> spec : packageSpecs.entrySet()) {
			if (isOfType(workflowObject, spec.getValue())) {
				packages.put(spec.getKey(), workflowObject);
			} else {
				LOGGER.debug("Package [{0}] of type [{1}] is left empty", new Object[] { spec.getKey(), spec.getValue() });
			}
		}
		return packages;
	}

	private static boolean isOfType(WorkflowObject object, String typeName) throws DfException {
		if (typeName == null || typeName.trim().length() == 0) {
			return false;
		}
		IDfCollection coll = null;
		try {
			coll = new DfQuery("select r_object_id from " + typeName.trim() + " (all) where r_object_id = '"
					+ object.getObjectId().getId() + "'").execute(object.getSession(), IDfQuery.DF_READ_QUERY);
			return coll.next();
		} catch (DfException e) {
			LOGGER.debug("Type [{0}] cannot be read: {1}", new Object[] { typeName, e.getMessage() });
			return false;
		} finally {
			DMHelper.close(coll);
		}
	}
}
