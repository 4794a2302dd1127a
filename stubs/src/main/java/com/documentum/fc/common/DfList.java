/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A list backed by an {@link ArrayList}.
 */
public class DfList implements IDfList {

	private final List<Object> values = new ArrayList<>();

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object get(int index) {
		return values.get(index);
	}

	/**
	 * @return the value at the index as a string (null for null)
	 */
	@Override
	public String getString(int index) {
		Object value = values.get(index);
		return value == null ? null : value.toString();
	}

	@Override
	public void append(Object value) {
		values.add(value);
	}
}
