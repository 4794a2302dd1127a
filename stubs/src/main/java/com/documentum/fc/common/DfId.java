/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

/**
 * An object id held as its 16 hex characters.
 */
public class DfId implements IDfId {

	private static final String NULL_ID = "0000000000000000";

	private final String id;

	public DfId(String id) {
		this.id = id;
	}

	@Override
	public String getId() throws DfException {
		return id;
	}

	/**
	 * @return true for a null, empty or all-zero id
	 */
	@Override
	public boolean isNull() throws DfException {
		return id == null || id.isEmpty() || NULL_ID.equals(id);
	}

	@Override
	public boolean isObjectId() throws DfException {
		return isObjectId(id);
	}

	/**
	 * @return true when the string is 16 hex characters and not all zero
	 */
	public static boolean isObjectId(String id) throws DfException {
		return id != null && id.matches("[0-9a-fA-F]{16}") && !NULL_ID.equals(id);
	}

	@Override
	public String toString() {
		return id;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof DfId)) {
			return false;
		}
		String otherId = ((DfId) other).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
