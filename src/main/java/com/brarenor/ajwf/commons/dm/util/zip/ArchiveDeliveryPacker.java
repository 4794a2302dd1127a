package com.brarenor.ajwf.commons.dm.util.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the files of a delivery into one zip archive.
 */
public class ArchiveDeliveryPacker {

	public ArchiveDeliveryPacker() {
	}

	/**
	 * Zips every file under the directory, by its path relative to the directory ('/' separated), in
	 * name order.
	 * @return the archive
	 */
	public File pack(File directory, File archive) throws IOException {
		Path base = directory.toPath();
		List<Path> files;
		try (Stream<Path> walk = Files.walk(base)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		}
		if (archive.getParentFile() != null) {
			archive.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Path file : files) {
				zip.putNextEntry(new ZipEntry(base.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
		return archive;
	}
}
