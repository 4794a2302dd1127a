package com.brarenor.ajwf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Makes zip archives for import tests.
 */
public final class TestZip {

	private TestZip() {
	}

	/**
	 * A zip in a new temporary file holding one small entry per name (the name is its content).
	 * @return the absolute path, for SETFILE
	 */
	public static String of(String... entryNames) throws IOException {
		File file = Files.createTempFile("ajwf-test", ".zip").toFile();
		// The archive is removed only when the JVM exits, so it stays readable for the whole test
		// run.
		file.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (String name : entryNames) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		}
		// Single quotes are doubled because callers splice the path into a single-quoted DQL
		// setfile clause, where a lone quote would end the literal.
		return file.getAbsolutePath().replace("'", "''");
	}
}
