package com.brarenor.ajwf.common.eproofing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.brarenor.ajwf.commons.config.AcdcConfigurationObject;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.Folder;
import com.brarenor.ajwf.commons.dm.logic.WorkItem;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.FileHelper;
import com.brarenor.ajwf.commons.util.ThreadLocalMessageFormat;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;

/**
 * Delivers an article's files for e-proofing: the work items of the work folder of its current
 * stage (the files renamed for e-proofing, the article XML, the PDFs) are packed into one zip,
 * {@code <article>_eProof_<timestamp>.zip}, in the "eproofing" directory of the configured outbound
 * directory, where the e-proofing system takes it from.
 */
public final class ExportFilesForEproofing {

	static final String OUTBOUND_SUBDIRECTORY = "eproofing";

	private static final ThreadLocalMessageFormat FORMAT_TIMESTAMP = new ThreadLocalMessageFormat("{0,date,yyyy-MM-dd_HH-mm-ss-SSS}");
	private static final Logger LOGGER = new Logger(ExportFilesForEproofing.class);

	private ExportFilesForEproofing() {
	}

	/**
	 * @throws DfException when there is no article, or no work item to deliver
	 */
	public static File exportFilesForEproofing(Article article, DMSession session) throws Exception {
		if (article == null) {
			throw new DfException("No article to deliver for e-proofing");
		}
		IDfSession dfSession = session.getDfcSession();
		Folder workFolder = article.getworkFolder();
		List<WorkItem> items = ACDC.get(dfSession).getObjectsByQualification("ajwf_workitem where FOLDER(ID('"
				+ workFolder.getObjectId().getId().replace("'", "''") + "')) order by object_name, r_object_id", WorkItem.class);
		// An empty folder fails before any directory or file is created.
		if (items.isEmpty()) {
			throw new DfException("No files to deliver for e-proofing in " + workFolder.getFolderPath(0));
		}
		File outboundDir = FileHelper.createDirectory(new File(
				new AcdcConfigurationObject(dfSession).getValue("/config/OutboundDirectory"), OUTBOUND_SUBDIRECTORY));
		File zipFile = new File(outboundDir, article.getObjectName() + "_eProof_" + FORMAT_TIMESTAMP.format(new Object[] { new Date() })
				+ ".zip");
		// Closing the ZipOutputStream writes the zip's central directory. The archive is complete
		// only once this try block ends normally.
		try (OutputStream out = new FileOutputStream(zipFile); ZipOutputStream zip = new ZipOutputStream(out)) {
			for (WorkItem item : items) {
				// Two work items with the same name make putNextEntry throw a duplicate-entry
				// ZipException, which aborts the whole delivery.
				zip.putNextEntry(new ZipEntry(item.getObjectName()));
				try (InputStream in = item.getContent()) {
					in.transferTo(zip);
				}
				zip.closeEntry();
			}
		} catch (Exception e) {
			// Both streams are already closed when this runs. The partial zip is therefore
			// removed, so no incomplete archive is left for the e-proofing system. The result of
			// delete is ignored, and the original exception is rethrown.
			zipFile.delete();
			throw e;
		}
		LOGGER.debug("Delivered {0} file(s) of [{1}] for e-proofing: {2}", new Object[] { items.size(), article.getObjectName(),
				zipFile.getAbsolutePath() });
		return zipFile;
	}
}
