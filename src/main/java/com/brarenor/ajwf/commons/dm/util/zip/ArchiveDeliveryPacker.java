package com.brarenor.ajwf.commons.dm.util.zip;

import java.io.File;
import java.io.IOException;

import com.brarenor.ajwf.util.ZipUtil;

/**
 * Packs the files of a delivery into one zip archive.
 */
public class ArchiveDeliveryPacker {

	/**
	 * Zips the directory: its entries are the directory's name followed by the paths of its files
	 * (see {@link ZipUtil#zipDir}).
	 * @return the archive
	 */
	public File pack(File directory, File archive) throws IOException {
		// ZipUtil takes the archive path first and the directory path second.
		new ZipUtil().zipDir(archive.getPath(), directory.getPath());
		return archive;
	}
}
