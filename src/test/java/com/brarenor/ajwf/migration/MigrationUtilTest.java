/*
 * Tests MigrationUtil.initiateStage, which closes the open migration articles of the issue named
 * by the zip file and leaves that file's content in the destination folder. Before each test, both
 * folders are recreated, any earlier destination copy is removed and a small source file is
 * written, so the destination check starts clean.
 */
package com.brarenor.ajwf.migration;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.TestRepository;
import com.documentum.fc.common.DfException;

class MigrationUtilTest {

	// The folders migration.properties names.
	private static final Path SOURCE = Paths.get("target/ajwf/migration/source");
	private static final Path DESTINATION = Paths.get("target/ajwf/migration/destination");

	@BeforeEach
	void folders() throws Exception {
		Files.createDirectories(SOURCE);
		Files.createDirectories(DESTINATION);
		Files.deleteIfExists(DESTINATION.resolve("12345_10_2.zip"));
		Files.write(SOURCE.resolve("12345_10_2.zip"), "issue".getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void closesTheIssueArticlesAndHandsTheFileOn() throws Exception {
		TestRepository.start();
		// Two articles share issue 12345_10_2 and one belongs to another issue. Passing only the
		// first id closes both of that issue's articles.
		String first = dql("create ajwf_migrationarticles object set object_name = 'a', set zss_issue_name = '12345_10_2', set is_open = true");
		dql("create ajwf_migrationarticles object set object_name = 'b', set zss_issue_name = '12345_10_2', set is_open = true");
		dql("create ajwf_migrationarticles object set object_name = 'c', set zss_issue_name = '12345_11_1', set is_open = true");

		MigrationUtil module = TestRepository.module(MigrationUtil.class);
		module.initiateStage("12345_10_2.zip", first);

		assertEquals(Arrays.asList("c"), column("select object_name from ajwf_migrationarticles where is_open = true"));
		assertEquals("issue", new String(Files.readAllBytes(DESTINATION.resolve("12345_10_2.zip")), StandardCharsets.UTF_8));
		assertEquals(0, TestRepository.heldSessions(module));
	}

	@Test
	void anUnknownObjectChangesNothing() throws Exception {
		TestRepository.start();
		dql("create ajwf_migrationarticles object set object_name = 'a', set is_open = true");

		// An id matching no seeded object throws before any article is closed or file copied.
		assertThrows(DfException.class, () -> TestRepository.module(MigrationUtil.class).initiateStage("12345_10_2.zip",
				"0800000000000bad"));
		assertEquals(Arrays.asList("a"), column("select object_name from ajwf_migrationarticles where is_open = true"));
		assertFalse(Files.exists(DESTINATION.resolve("12345_10_2.zip")));
	}
}
