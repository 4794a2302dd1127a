package com.brarenor.ajwf.commons.util;

import java.io.File;
import java.io.IOException;

/**
 * File and directory helpers.
 */
public final class FileHelper {

	private FileHelper() {
	}

	/**
	 * @throws IOException when the file is not an existing directory
	 */
	public static void assertDirectory(File dir) throws IOException {
		if (dir == null || !dir.isDirectory()) {
			throw new IOException("Not a directory: " + (dir == null ? null : dir.getAbsolutePath()));
		}
	}

	/**
	 * Creates the directory and its parents; an existing directory is left as it is.
	 * @return the directory
	 * @throws IOException when it cannot be created
	 */
	public static File createDirectory(File dir) throws IOException {
		// isDirectory is checked first because mkdirs returns false for a directory that already
		// exists. A regular file at the path ends in the exception.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("Cannot create directory " + dir.getAbsolutePath());
		}
		return dir;
	}

	/**
	 * Deletes the file, or the directory with everything in it. Null or a missing file is left alone.
	 * @return true when nothing of it is left
	 */
	public static boolean deleteRecursive(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		// listFiles gives null for a plain file, so a file goes straight to its own delete. A
		// directory is emptied first because a non-empty one cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		return file.delete();
	}

	/**
	 * @return the extension after the last dot, without the dot; "" when there is none
	 */
	public static String getExtension(String fileName) {
		// Null gives "". ".xml" gives "xml", "a." gives "" and "a.b.xml" gives "xml".
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}

	public static String getExtension(File file) {
		return getExtension(file.getName());
	}

	/**
	 * @return the name up to its last dot, e.g. "ESM12" for "ESM12.xml"; the whole name when it has none
	 */
	public static String getNameWithoutExtension(String fileName) {
		// Unlike getExtension, a null name throws NullPointerException here.
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	public static String getNameWithoutExtension(File file) {
		return getNameWithoutExtension(file.getName());
	}
}
