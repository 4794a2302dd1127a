package com.brarenor.ajwf.workflow_methods;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;

class SplitStringTest {

	@Test
	void splitsIntoChunksWithTheExtraSlot() throws Exception {
		SplitString module = TestRepository.module(SplitString.class);
		assertArrayEquals(new String[] { "abc", "def", "gh" }, module.splitString("abcdefgh", 3));
	}

	@Test
	void chunkSizeZeroFails() throws Exception {
		SplitString module = TestRepository.module(SplitString.class);
		assertThrows(ArithmeticException.class, () -> module.splitString("abcdefgh", 0));
	}
}
