package com.brarenor.ajwf.commons.dm;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * Checks on object ids that also accept null.
 */
public final class DMIdHelper {

	private DMIdHelper() {
	}

	/**
	 * @return true for null, an empty id or the null id (all zeros)
	 */
	public static boolean isEmpty(IDfId id) {
		try {
			// The null test comes first, so isNull is never called on null.
			return id == null || id.isNull();
		} catch (DfException e) {
			// DfException is wrapped unchecked so the check can be used directly in conditions.
			throw new IllegalArgumentException("Cannot read id " + id, e);
		}
	}

	/**
	 * @return true when the id is the id of an object (16 hex characters, not the null id)
	 */
	public static boolean isValidId(IDfId id) {
		try {
			// Null is not a valid id.
			return id != null && id.isObjectId();
		} catch (DfException e) {
			throw new IllegalArgumentException("Cannot read id " + id, e);
		}
	}
}
