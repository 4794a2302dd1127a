/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

import java.util.Date;

/**
 * A point in time as the repository hands it out.
 */
public interface IDfTime {

	/**
	 * @param pattern a repository date pattern made of yyyy, yy, mm (month), dd, hh (24-hour), mi (minutes), ss
	 * @return the time in that pattern, or "nulldate" for a null date
	 */
	String asString(String pattern) throws DfException;

	/**
	 * @return the time, or null for a null date
	 */
	Date getDate();

	boolean isNullDate();
}
