package com.brarenor.ajwf.util.comparator;

import java.util.Comparator;

/**
 * Natural order of names such as image names: runs of digits compare as numbers, everything else
 * character by character, so Fig2 &lt; Fig2a &lt; Fig2b &lt; Fig3 &lt; Fig10.
 */
public class AlphaNumericSorting implements Comparator<String> {

	@Override
	public int compare(String first, String second) {
		int i = 0;
		int j = 0;
		while (i < first.length() && j < second.length()) {
			char a = first.charAt(i);
			char b = second.charAt(j);
			if (Character.isDigit(a) && Character.isDigit(b)) {
				int endA = digitsEnd(first, i);
				int endB = digitsEnd(second, j);
				int result = compareNumbers(first.substring(i, endA), second.substring(j, endB));
				if (result != 0) {
					return result;
				}
				i = endA;
				j = endB;
			} else {
				if (a != b) {
					// Plain char difference, so case counts. "fig2" sorts after "Fig2" because 'f'
					// is 102 and 'F' is 70.
					return a - b;
				}
				i++;
				j++;
			}
		}
		// The shorter name comes first when one is the start of the other (Fig2 before Fig2a).
		return (first.length() - i) - (second.length() - j);
	}

	private static int digitsEnd(String value, int start) {
		int end = start;
		while (end < value.length() && Character.isDigit(value.charAt(end))) {
			end++;
		}
		return end;
	}

	/**
	 * Compares two digit runs by value without parsing, so runs of any length work; leading zeros
	 * are ignored.
	 */
	private static int compareNumbers(String a, String b) {
		// The lookahead keeps the last digit, so "000" becomes "0", not "". It also means "Fig007"
		// and "Fig7" compare equal.
		String x = a.replaceFirst("^0+(?=.)", "");
		String y = b.replaceFirst("^0+(?=.)", "");
		if (x.length() != y.length()) {
			// More significant digits means a larger number, e.g. "10" against "9" is length 2
			// against 1.
			return x.length() - y.length();
		}
		// For digit strings of equal length, string order is the same as numeric order.
		return x.compareTo(y);
	}
}
