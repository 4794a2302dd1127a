/*
 * Imports a zip of ESM files into a stage folder and returns the names of the resulting repository
 * objects. execute unzips the archive from the configured content staging directory into a new
 * timestamped work directory. Files whose number matches an ESM already in the stage are then
 * paired with that number. The remaining files get the numbers that follow, either by name or by
 * taking any unnumbered file. uploadFilesInDocbase then creates or checks in one ESM object per
 * number. The shared fields seqNoToFileMap and esmObjects carry the pairing and the collected
 * names from step to step.
 */
package com.brarenor.ajwf.modules.esmFiles;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.operations.IDfFormatRecognizer;
import com.brarenor.ajwf.commons.Exception.TooManyObjectsException;
import com.brarenor.ajwf.commons.config.AcdcConfigurationObject;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.dm.logic.EsmFileImpl;
import com.brarenor.ajwf.commons.dm.logic.ObjectPreSaveHandler;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.brarenor.ajwf.commons.dm.util.Unzipper;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.FileHelper;
import com.brarenor.ajwf.commons.util.FileNameHelper;
import com.brarenor.ajwf.commons.util.ThreadLocalMessageFormat;
import com.brarenor.ajwf.commons.util.error.StackTraceHelper;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ProcessBulkEsm implements ModuleAction<String, BulkEsmPojo> {
	/**
	 * Id of the StageFolder that every ESM in this import is read from and created in.
	 */
	private final IDfId folderId;

	public ProcessBulkEsm(IDfId folderId) {
		this.folderId = folderId;
	}

	@Override
	public BulkEsmPojo execute(IDfSession session, String fileId) throws Exception {
		LOGGER.debug("ProcessBulkEsm called with Fileiid[" + fileId + "]");
		BulkEsmPojo pojo = new BulkEsmPojo();
		try {
			AcdcConfigurationObject configObj = new AcdcConfigurationObject(session);
			// Only the last path element of fileId is used, so the zip is always looked up inside
			// the content staging directory.
			String fileName = new File(fileId).getName();

			File contentStagingDir = new File(configObj.getContentStagingDir());
			File zipFile = new File(contentStagingDir, fileName);

			FileHelper.assertDirectory(contentStagingDir);
			// The timestamp keeps each run in its own work directory, e.g. "batch.zip" unzips into
			// "batch_" followed by the yyyy-MM-dd_HH-mm-ss stamp.
			File workDir = new File(contentStagingDir,
					FileHelper.getNameWithoutExtension(zipFile.getName()) + "_" + createTimeStamp());
			FileHelper.createDirectory(workDir);

			// The values of this map are read as file paths by every later step.
			Map<String, String> map = Unzipper.unZipIt(zipFile, workDir);
			StageFolder stage = ACDC.get(session).getObject(folderId, StageFolder.class);
			// Existing numbers must be claimed first: they remove their files from the map, so the
			// count processRestOfFiles uses covers only new files.
			processAlreadyExistingEsm(stage, map);
			processRestOfFiles(stage, map);
			pojo.setEsmFiles(esmObjects);

		} catch (InvalidESMSeqException e) {
			LOGGER.error("ImportEsm Failed", e);
			pojo.setErrormessage(e.getMessage());
		} catch (Exception e) {
			LOGGER.error("ImportEsm Failed", e);
			pojo.setErrormessage(StackTraceHelper.convertToString(e));
			// For any other failure the pojo is not returned; the caller gets the wrapped
			// exception instead.
			throw new RuntimeException(e);
		}
		return pojo;
	}
	
	private void processRestOfFiles(StageFolder stage, Map<String, String> map)
			throws NumberFormatException, TooManyObjectsException, DfException {

		int nextseqno = stage.getNewSeqNoForESM();
		// One new number per file still in the map, e.g. next number 4 with 3 files left gives
		// numbers 4 to 6.
		int lastseqno = map.size() + nextseqno - 1;

		for (int i = nextseqno; i <= lastseqno; i++) {
			// The trailing dot keeps "ESM1." from matching ESM10.pdf.
			String name = "ESM" + i + ".";
			File file = getFileForSeqNo(map, name);
			if (file != null)
				seqNoToFileMap.put(i, file);
		}

		// Numbers with no matching name take any leftover file, which must carry no number of its
		// own.
		for (int i = nextseqno; i <= lastseqno; i++) {
			File file = seqNoToFileMap.get(i);
			if (file == null)
				seqNoToFileMap.put(i, getFileFromMapAndRemoveIt(map));
		}

		uploadFilesInDocbase(stage);
	}
	
	private void uploadFilesInDocbase(StageFolder stage)
			throws ClassCastException, TooManyObjectsException, DfException {

		// Covers both existing and new numbers, in HashMap order rather than by sequence number.
		Iterator<Integer> it = seqNoToFileMap.keySet().iterator();
		File file = null;
		while (it.hasNext()) {
			int seqNo = it.next();
			file = seqNoToFileMap.get(seqNo);

			uploadFile(file, seqNo, stage);
		}
	}
	
	private void uploadFile(File file, int seqNo, StageFolder stage) throws ClassCastException, TooManyObjectsException, DfException {
		
		LOGGER.debug("Processing File [" + file.getName() + "]  seqNo[" + seqNo + "] ");
		String newObjName = null;
		EsmFile esm = stage.getEsm(seqNo);
		if (esm == null) {
			LOGGER.debug("Creating new file");
			esm = createNewEsm(file, stage, seqNo);
		} else {
			LOGGER.debug("Updating old  file");
			// A new version replaces the content; the checkout is skipped when the object is
			// already checked out.
			if(!esm.isCheckedOut()) {
				esm.checkout();
			}
		
			esm.setFileEx(file.getAbsolutePath(), detectContentType(stage.getSession(), file), 0, null);
			String fileExtension = FileHelper.getExtension(file.getName());
			String docBaseObjExt = FileHelper.getExtension(esm.getObjectName());

			// If the uploaded file has another extension, the object name keeps its base name but
			// takes the new extension, e.g. "X.doc" with a .pdf upload becomes "X.pdf".
			if (!docBaseObjExt.equalsIgnoreCase(fileExtension)) {
				newObjName = FileHelper.getNameWithoutExtension(esm.getObjectName()) + "." + fileExtension;
				esm.setObjectName(newObjName);

			}
			// Checks in as a new version labelled CURRENT.
			esm.checkin(false, "CURRENT");

		}

		// Records the renamed name when a rename happened, otherwise the object's current name.
		if (!StringUtils.isEmpty(newObjName)) {
			esmObjects.add(newObjName);
		} else {
			esmObjects.add(esm.getObjectName());
		}
	}
	
	private EsmFile createNewEsm(final File file, final StageFolder stage, final int seqNo) throws TooManyObjectsException, DfException {
		// New objects are named from the stage and number plus the file's own extension; the
		// handler fills the attributes and content before the save.
		return   EsmFileImpl.newEsmFile(FileNameHelper.getEsmFileName(stage, seqNo) +'.'+  FileHelper.getExtension(file),
		        new ObjectPreSaveHandler() {
		          @Override
		          public void handle(IDfSysObject object) throws DfException {
		            object.setInt("sequence_no", seqNo);
		            object.setString("action", "ADD");
		            object.setString("item_type", "ESMFile");
		            object.setFileEx(file.getAbsolutePath(), detectContentType(stage.getSession(), file), 0, null);
		            object.setFile(file.getAbsolutePath());
		          }
		        }, stage.getWorkFolder(), stage);
		
	}
	
	private final IDfClientX clientX = new DfClientX();
	private String detectContentType(IDfSession session, File file) throws DfException {
		// Asks DFC's format recognizer, using path and extension, for its default suggested format
		// name.
		IDfFormatRecognizer recognizer = clientX.getFormatRecognizer(session, file.getAbsolutePath(), FileHelper.getExtension(file));
		return recognizer.getDefaultSuggestedFileFormat();
	}
	
	private File getFileFromMapAndRemoveIt(Map<String, String> map) {
		Iterator<String> it = map.keySet().iterator();
		File file = null;
		if (it.hasNext()) {
			String filename = it.next();
			file = new File(map.get(filename));
			// A leftover whose name still parses to a number (e.g. ESM9.pdf when 9 is not in
			// range) stops the whole import.
			if (getSeqNoFromFile(file) != 0)
				throw new InvalidESMSeqException("ESM file[" + file.getName() + "] being uploaded has invalid sequence number");
			map.remove(filename);
		}

		return file;
	}
	
	private int getSeqNoFromFile(File file) {
		String fileName = FileHelper.getNameWithoutExtension(file);
		// Strips "ESM" and parses the rest, e.g. "ESM12.pdf" gives 12; names that do not parse,
		// such as "notes.pdf", give 0.
		String seqNoString = fileName.replaceAll("ESM", "");

		int seqNo;
		try {
			seqNo = Integer.parseInt(seqNoString);
		} catch (Exception e) {
			seqNo = 0;
		}
		return seqNo;

	}
	
	private File getFileForSeqNo(Map<String, String> map, String name) {
		Iterator<String> it = map.keySet().iterator();

		File file = null;

		List<String> list = new ArrayList<>();
		while (it.hasNext()) {

			String filename = it.next();
			// If several names share the prefix, only the first one iterated is taken out of the
			// map; the others stay and are refused later as leftovers with a number.
			if (filename.startsWith(name)) {

				file = new File(map.get(filename));
				list.add(filename);
				break;

			}

		}
		for (String fileName : list) {
			map.remove(fileName);
		}
		return file;

	}
	
	private void processAlreadyExistingEsm(StageFolder stage, Map<String, String> map)
			throws ClassCastException, TooManyObjectsException, DfException {
		Iterator<String> it = map.keySet().iterator();

		List<String> list = new ArrayList<>();
		while (it.hasNext()) {
			String filename = it.next();
			int seqNo = getSeqNoFromFile(new File(map.get(filename)));
			// Numbers of 0 or below, and numbers with no ESM in the stage, stay in the map for the
			// new-file pass.
			if (seqNo > 0 && stage.getEsm(seqNo) != null) {
				seqNoToFileMap.put(seqNo, new File(map.get(filename)));
				list.add(filename);
			}

		}
		for (String fileName : list) {
			map.remove(fileName);
		}
	}

	private static String createTimeStamp() {
		LOGGER.debug("Creating the time stamp.");
		Date currentDate = new Date();
		// Pattern yyyy-MM-dd_HH-mm-ss, which contains no characters that are illegal in file
		// names.
		String timeStamp = FORMAT_TIMESTAMP.format(new Object[] { currentDate });
		LOGGER.debug("Time stamp: [{0}]", new Object[] { timeStamp });
		return timeStamp;
	}
	
	
	/**
	 * Names of the created or updated ESM objects, which execute hands to the pojo.
	 */
	List<String> esmObjects = new ArrayList<String>();
	/**
	 * Sequence number to file pairing, filled by both processing passes and read by
	 * uploadFilesInDocbase.
	 */
	Map<Integer, File> seqNoToFileMap = new HashMap<Integer, File>();
	private static final ThreadLocalMessageFormat FORMAT_TIMESTAMP = new ThreadLocalMessageFormat("{0,date,yyyy-MM-dd_HH-mm-ss}");
	private static final Logger LOGGER = new Logger(ProcessBulkEsm.class);
}
