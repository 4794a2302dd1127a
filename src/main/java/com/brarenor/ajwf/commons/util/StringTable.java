package com.brarenor.ajwf.commons.util;

import java.util.List;

/**
 * A query result held in memory, every value as a string.
 */
public class StringTable {

	private final List<String> columnNames;
	private final List<String[]> rows;

	/**
	 * @param columnNames the names of the columns, in order
	 * @param rows the rows, each with one value per column
	 */
	public StringTable(List<String> columnNames, List<String[]> rows) {
		// The lists are kept as given, so later changes by the caller show through. Each row array
		// must have one value per column.
		this.columnNames = columnNames;
		this.rows = rows;
	}

	public int getColumnCount() {
		return columnNames.size();
	}

	public String getColumnName(int column) {
		return columnNames.get(column);
	}

	public int getRowCount() {
		return rows.size();
	}

	public Row getRow(int row) {
		// The row wraps the stored array itself. Row or column indexes out of range throw
		// IndexOutOfBoundsException.
		return new Row(rows.get(row));
	}

	public String get(int row, int column) {
		return rows.get(row)[column];
	}

	/**
	 * One row of the table.
	 */
	public static class Row {

		private final String[] values;

		Row(String[] values) {
			this.values = values;
		}

		public String getValue(int column) {
			return values[column];
		}
	}
}
