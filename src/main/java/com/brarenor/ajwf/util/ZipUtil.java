package com.brarenor.ajwf.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.brarenor.ajwf.commons.logger.Logger;

/**
 * Zips a local directory.
 */
public class ZipUtil {

	private static final Logger LOGGER = new Logger(ZipUtil.class);

	/**
	 * Writes a zip of the directory: its entries are the directory's own name followed by the
	 * relative paths of its files and subdirectories, e.g. "JRN_123/Print/Fig1.tif". Missing parent
	 * directories of the zip file are created; an existing zip file is replaced.
	 * @throws IOException if the directory does not exist or a file cannot be read or written
	 */
	public void zipDir(String zipFilePath, String dirPath) throws IOException {
		File dir = new File(dirPath);
		if (!dir.isDirectory()) {
			throw new IOException("Not a directory: " + dir.getAbsolutePath());
		}
		File zipFile = new File(zipFilePath);
		// getAbsoluteFile gives a bare name like "out.zip" the working directory as its parent,
		// instead of null.
		File parent = zipFile.getAbsoluteFile().getParentFile();
		// isDirectory is checked first because mkdirs returns false for a directory that already
		// exists.
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
			throw new IOException("Cannot create the directory " + parent);
		}
		LOGGER.debug("Zipping {0} to {1}", new Object[] { dir.getAbsolutePath(), zipFile.getAbsolutePath() });
		// FileOutputStream truncates an existing zip, so its old entries are not kept.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
			add(out, dir, dir.getName() + "/");
		}
	}

	private void add(ZipOutputStream out, File dir, String prefix) throws IOException {
		// Every directory gets its own entry ending in "/", even an empty one, so it is kept when
		// the zip is unpacked.
		out.putNextEntry(new ZipEntry(prefix));
		out.closeEntry();
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("Cannot list the directory " + dir);
		}
		// listFiles gives no fixed order, so sorting makes the entries come in the same order on
		// every run.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				add(out, file, prefix + file.getName() + "/");
			} else {
				out.putNextEntry(new ZipEntry(prefix + file.getName()));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		}
	}
}
