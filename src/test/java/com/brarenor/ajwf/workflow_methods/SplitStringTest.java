/*
 * Checks that splitString cuts a string into pieces of a fixed length, the last one shorter when
 * the length does not divide evenly, and that a length of 0 throws ArithmeticException.
 */
package com.brarenor.ajwf.workflow_methods;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

class SplitStringTest {

	@Test
	void splitsIntoChunks() throws Exception {
		SplitString module = TestRepository.module(SplitString.class);
		assertArrayEquals(new String[] { "abc", "def", "gh" }, module.splitString("abcdefgh", 3));
		// Six characters in threes give exactly two pieces, with no empty one at the end.
		assertArrayEquals(new String[] { "abc", "def" }, module.splitString("abcdef", 3));
		// The wrong input of jobs.md: chunk size 0.
		assertThrows(ArithmeticException.class, () -> module.splitString("abcdefgh", 0));
	}
}
