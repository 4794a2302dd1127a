/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A time holding a {@link Date}; a null date is the repository's nulldate.
 */
public class DfTime implements IDfTime {

	private static final String[][] TOKENS = {
		{ "yyyy", "yyyy" }, { "yy", "yy" }, { "mm", "MM" }, { "dd", "dd" }, { "hh", "HH" }, { "mi", "mm" },
		{ "ss", "ss" } };

	private final Date date;

	/**
	 * The current time.
	 */
	public DfTime() {
		this(new Date());
	}

	public DfTime(Date date) {
		this.date = date == null ? null : new Date(date.getTime());
	}

	@Override
	public String asString(String pattern) throws DfException {
		if (date == null) {
			return "nulldate";
		}
		return new SimpleDateFormat(toJavaPattern(pattern)).format(date);
	}

	@Override
	public Date getDate() {
		return date == null ? null : new Date(date.getTime());
	}

	@Override
	public boolean isNullDate() {
		return date == null;
	}

	/**
	 * @return the time as "mm/dd/yyyy hh:mi:ss", or "nulldate"
	 */
	@Override
	public String toString() {
		if (date == null) {
			return "nulldate";
		}
		return new SimpleDateFormat(toJavaPattern("mm/dd/yyyy hh:mi:ss")).format(date);
	}

	private static String toJavaPattern(String pattern) {
		StringBuilder out = new StringBuilder();
		String lower = pattern.toLowerCase();
		int i = 0;
		next: while (i < pattern.length()) {
			for (String[] token : TOKENS) {
				if (lower.startsWith(token[0], i)) {
					out.append(token[1]);
					i += token[0].length();
					continue next;
				}
			}
			char c = pattern.charAt(i++);
			if (Character.isLetter(c)) {
				out.append('\'').append(c).append('\'');
			} else if (c == '\'') {
				out.append("''");
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
}
