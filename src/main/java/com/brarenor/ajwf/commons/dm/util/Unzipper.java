package com.brarenor.ajwf.commons.dm.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.brarenor.ajwf.commons.logger.Logger;

/**
 * Extracts zip archives.
 */
public final class Unzipper {

	private static final Logger LOGGER = new Logger(Unzipper.class);

	private Unzipper() {
	}

	/**
	 * Extracts every file of the zip into destDir, keeping the entries' sub directories.
	 * @return a mutable map of the extracted files' names (without directory) to their paths
	 * @throws IOException if the zip cannot be read, or an entry would lie outside destDir
	 */
	public static Map<String, String> unZipIt(File zipFile, File destDir) throws IOException {
		Map<String, String> files = new HashMap<String, String>();
		// Made canonical so that ".." and links are resolved before the prefix check below.
		File root = destDir.getCanonicalFile();
		try (ZipFile zip = new ZipFile(zipFile)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(root, entry.getName()).getCanonicalFile();
				// Path.startsWith compares whole name elements, so a sibling directory "dest2"
				// does not pass as lying inside "dest".
				if (!target.toPath().startsWith(root.toPath())) {
					throw new IOException("Zip entry outside the target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// A zip may leave out directory entries, so the parents are created for every
				// file.
				target.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				// The map is keyed by file name only: when two entries have the same name in
				// different directories, the later entry's path is kept.
				files.put(target.getName(), target.getAbsolutePath());
			}
		}
		LOGGER.debug("Extracted {0} file(s) of [{1}] to [{2}]", new Object[] { files.size(), zipFile, root });
		return files;
	}
}
