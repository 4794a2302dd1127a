package com.brarenor.ajwf.commons.util.zip;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfList;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfImportNode;
import com.documentum.operations.IDfImportOperation;
import com.brarenor.ajwf.article.ArticleInfo;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;

/**
 * Base of the zip importers: takes a zip held by a repository object (the archive), extracts its
 * files to a temporary directory and imports them into a folder, then cleans up. Subclasses list
 * the zip (their getFiles sets {@link #zipFile} and {@link #zip}), validate it and run the steps in
 * their importZip or importAdvZip; every step takes the {@link ZipImportResultHandler} and returns
 * it, recording failures as errors and a "Failed" status rather than throwing.
 * <p>
 * Extracted files that were grouped in the zip listing under a group name (for example the image
 * types PrintImage, WebImage and OnlineImage) are extracted into a subdirectory of that name, so
 * the import can file them into the matching folder.
 * </p>
 */
public abstract class ValidateAndImportZip extends DfSingleDocbaseModule {

	/** Image groups of a migration zip and the graphics folder each is filed into. */
	private static final Map<String, String> IMAGE_FOLDERS = new LinkedHashMap<String, String>();
	static {
		// Keys are the extraction subdirectory names that importFiles reads back as the group.
		// Values are the Graphics subfolders, created in this order.
		IMAGE_FOLDERS.put("PrintImage", "Print");
		IMAGE_FOLDERS.put("WebImage", "Web");
		IMAGE_FOLDERS.put("OnlineImage", "Online");
	}

	private static final String FAILED = "Failed";

	/** The local copy of the archive's zip; set by the subclass's getFiles. */
	protected File zipFile;

	/** The open zip; set by the subclass's getFiles and closed by closeZip. */
	protected ZipFile zip;

	/** The temporary directory the zip's files are extracted to; removed by deleteTempFiles. */
	private File extractDirectory;

	/**
	 * Imports the files of an article's zip. Each importer that takes article zips overrides this.
	 */
	public ZipImportResultHandler importZip(String archiveName, IDfSession session, String objectType,
			ZipImportResultHandler zipReslHandler, String journalId, String articleId, String copyRightYear,
			String publisher, String rObjectId) throws Exception {
		// Throws rather than being abstract, so an importer overrides only the entry point it
		// supports.
		throw new UnsupportedOperationException(getClass().getSimpleName() + " does not import article zips.");
	}

	/**
	 * Imports the files of an issue's advertisement zip. The advertisement importer overrides this.
	 */
	public ZipImportResultHandler importAdvZip(String advFolderId, String archiveName, IDfSession session,
			String objectType, ZipImportResultHandler zipReslHandler, String journalId, String volumeId,
			String issueId, int advRequiredCnt, int advImportedCnt) throws Exception {
		throw new UnsupportedOperationException(getClass().getSimpleName()
				+ " does not import advertisement zips.");
	}

	/**
	 * Fetches the archive object holding the zip.
	 * 
	 * @throws DfException
	 *             when no object of the type has the name
	 */
	protected IDfDocument initArchiveObj(String archiveName, IDfSession session, String objectType)
			throws DfException {
		// Only the name is quote-escaped; objectType goes in as it stands. The null check covers
		// no matching object.
		IDfDocument archive = (IDfDocument) session.getObjectByQualification(objectType
				+ " where object_name = '" + escape(archiveName) + "'");
		if (archive == null) {
			LOGGER.error("Zip archive object does not exist with name {0}", new Object[] { archiveName }, null);
			throw new DfException("Zip archive object does not exist with name " + archiveName);
		}
		LOGGER.debug("Archive object {0} found for {1}", new Object[] { archive.getObjectId(), archiveName });
		return archive;
	}

	/**
	 * Appends an error message to the handler, creating its error list when it has none.
	 */
	protected void addError(ZipImportResultHandler zipReslHandler, String message) {
		if (zipReslHandler.getErrorList() == null) {
			zipReslHandler.setErrorList(new ArrayList<String>());
		}
		zipReslHandler.getErrorList().add(message);
	}

	/**
	 * Maps the names of the documents of the type in the folder (and its subfolders) to their ids,
	 * so extraction can match files of the zip to documents already there.
	 * 
	 * @param qualification
	 *            further DQL condition the documents must meet; blank for none
	 * @return the names and ids; empty (with importStatus "Failed") when the lookup fails
	 */
	protected Map<String, String> populateExistingFileObjId(String folderId, IDfSession session,
			ZipImportResultHandler zipReslHandler, String objectType, String qualification) {
		Map<String, String> existingFiles = new HashMap<String, String>();
		// descend also takes documents in subfolders. When a name occurs more than once, the id of
		// the last row returned wins.
		String dql = "select r_object_id, object_name from " + objectType + " where folder(id('"
				+ escape(folderId) + "'), descend)";
		if (!StringUtils.isBlank(qualification)) {
			// The qualification is added as raw DQL text and must be a valid condition on its own.
			dql = dql + " and " + qualification;
		}
		try {
			IDfCollection coll = new DfQuery(dql).execute(session, IDfQuery.DF_READ_QUERY);
			try {
				while (coll.next()) {
					existingFiles.put(coll.getString("object_name"), coll.getString("r_object_id"));
				}
			} finally {
				DMHelper.close(coll);
			}
			LOGGER.debug("Existing files in {0}: {1}", new Object[] { folderId, existingFiles });
		} catch (DfException ex) {
			LOGGER.error("While looking up the existing files of folder {0}", new Object[] { folderId }, ex);
			addError(zipReslHandler, "While looking up the existing files, " + ex.getMessage());
			zipReslHandler.setImportStatus(FAILED);
		}
		return existingFiles;
	}

	/**
	 * Creates the folders a migrated article is filed into, or finds them when they exist, and sets
	 * the stage folder and the existing-files flag (true when the stage folder already holds
	 * documents) on the handler. The layout is
	 * /&lt;publisher&gt;[/&lt;issue&gt;]/&lt;journal&gt;_&lt;year&gt;_&lt;article&gt;_Article/&lt;stage&gt;
	 * with Work and Graphics/{Print,Web,Online} below the stage folder; the stage is Prepare
	 * Content, or Perform Proof when the handler names an issue.
	 */
	protected ZipImportResultHandler getOrCreateRequirdStructure(IDfSession session,
			ZipImportResultHandler zipReslHandler, String publisher) {
		ArticleInfo articleInfo = zipReslHandler.getArticleInfo();
		try {
			// Checked before anything is created: without a publisher there is no cabinet to build
			// under.
			if (StringUtils.isBlank(publisher)) {
				addError(zipReslHandler, "Publisher is blank, the migration folders cannot be created.");
				zipReslHandler.setImportStatus(FAILED);
				return zipReslHandler;
			}
			// A null or empty issue name means an article migration.
			boolean issueMigration = !StringUtils.isEmpty(zipReslHandler.getIssueName());
			String stageFolderName = issueMigration ? "Perform Proof" : "Prepare Content";
			String stageName = issueMigration ? "PerformProof" : "PrepareContent";
			String articleName = articleInfo.getObjectName();

			// A null parent makes the path "/<publisher>", a cabinet.
			IDfFolder parent = getOrCreateFolder(session, null, publisher, "dm_cabinet");
			if (issueMigration) {
				parent = getOrCreateFolder(session, parent, zipReslHandler.getIssueName(), "ajwf_issue_folder");
				setIfBlank(parent, "zss_journal_id", articleInfo.getJournalId());
			}
			IDfFolder article = getOrCreateFolder(session, parent, articleName, "ajwf_article_folder");
			setIfBlank(article, "journal_id", articleInfo.getJournalId());
			setIfBlank(article, "article_registration_year", articleInfo.getCopyRightYear());
			setIfBlank(article, "article_id", articleInfo.getArticleId());
			// article_stage is the only attribute overwritten on every run. The setIfBlank values
			// keep whatever an earlier run or a user set.
			article.setString("article_stage", stageName);
			article.save();

			IDfFolder stage = getOrCreateFolder(session, article, stageFolderName, "ajwf_stage_folder");
			setIfBlank(stage, "folder_type", "stage_folder");
			setIfBlank(stage, "stage_name", stageName);
			IDfFolder work = getOrCreateFolder(session, stage, "Work", "ajwf_work_folder");
			setIfBlank(work, "folder_type", issueMigration ? "perform_proof_work" : "copy_editing");
			IDfFolder graphics = getOrCreateFolder(session, stage, "Graphics", "ajwf_graphics_wf");
			setIfBlank(graphics, "folder_type", "graphics");
			for (String typeFolder : IMAGE_FOLDERS.values()) {
				IDfFolder folder = getOrCreateFolder(session, graphics, typeFolder, "ajwf_graphics_type_wf");
				// For example "Print" gives folder_type "print".
				setIfBlank(folder, "folder_type", typeFolder.toLowerCase());
				setIfBlank(folder, "article_id", articleName);
			}

			zipReslHandler.setStageFolder(stage);
			// Documents anywhere below the stage folder, Work and Graphics included, make this
			// true.
			zipReslHandler.setExistingFiles(!populateExistingFileObjId(stage.getObjectId().getId(), session,
					zipReslHandler, "dm_document", "").isEmpty());
			LOGGER.debug("Stage folder {0}, existing files {1}", new Object[] { stage.getFolderPath(0),
					zipReslHandler.checkForExistingFiles() });
		} catch (DfException ex) {
			LOGGER.error("While creating the migration folders", ex);
			addError(zipReslHandler, "While creating the migration folders, " + ex.getMessage());
			zipReslHandler.setImportStatus(FAILED);
		}
		return zipReslHandler;
	}

	/**
	 * Extracts the listed entries to a new temporary directory and records each file in the
	 * handler's import file list with the id of the existing document of the same name (or "").
	 * 
	 * @param fileMap
	 *            entries by name or group, as getFiles lists them
	 * @param existingFileMap
	 *            names and ids of the documents already in the target folder; may be null
	 */
	@SuppressWarnings("rawtypes")
	protected ZipImportResultHandler extractFilesFromZip(Map fileMap, ZipImportResultHandler zipReslHandler,
			String folderId, IDfSession session, Map<String, String> existingFileMap) {
		Map<File, String> files = new LinkedHashMap<File, String>();
		// Set before extracting, so after a failure the handler still lists the files extracted so
		// far.
		zipReslHandler.setImportFileList(files);
		try {
			// A new directory on every call, and the field loses any earlier one. deleteTempFiles
			// has to run after each extraction.
			extractDirectory = Files.createTempDirectory("ajwf-zip-import").toFile();
			for (Object item : fileMap.entrySet()) {
				Map.Entry group = (Map.Entry) item;
				// The key is compared with the full entry name, so an ungrouped entry must be
				// listed under exactly its own name.
				String key = String.valueOf(group.getKey());
				for (Object value : (List) group.getValue()) {
					ZipEntry entry = (ZipEntry) value;
					// Zip directories are dropped. Two entries with the same base name in one
					// group land on one file; the later one replaces it and its list entry.
					String name = baseName(entry.getName());
					// Entries listed under a group name go to a subdirectory of that name.
					File directory = key.equals(entry.getName()) ? extractDirectory : new File(extractDirectory,
							baseName(key));
					directory.mkdirs();
					File target = new File(directory, name);
					try (InputStream in = zip.getInputStream(entry)) {
						Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
					// Matched by base name alone, against documents anywhere below the target
					// folder.
					String existingId = existingFileMap == null ? null : existingFileMap.get(name);
					files.put(target, existingId == null ? "" : existingId);
				}
			}
			zipReslHandler.setImportFileCount(files.size());
			LOGGER.debug("Extracted {0} file(s) to {1}", new Object[] { files.size(), extractDirectory });
		} catch (IOException ex) {
			LOGGER.error("While extracting files from zip", ex);
			addError(zipReslHandler, "While extracting files from zip, " + ex.getMessage());
			zipReslHandler.setImportStatus(FAILED);
		}
		return zipReslHandler;
	}

	/**
	 * Imports the extracted files: a file matching an existing document becomes its new CURRENT
	 * version, any other file a new document in the folder. With a blank folder id the files go to
	 * the handler's stage folder: images to Graphics/Print, Web or Online by their group (with that
	 * group as item_type), all others to Work. With a blank type images become ajwf_image_workitem
	 * and all others ajwf_workitem. Sets importedObjects and, when all went well, importStatus
	 * "Success".
	 */
	protected ZipImportResultHandler importFiles(String folderId, ZipImportResultHandler zipReslHandler,
			IDfSession session, String objectType) {
		IDfList imported = new DfList();
		zipReslHandler.setImportedObjects(imported);
		try {
			for (Map.Entry<File, String> file : zipReslHandler.getImportFileList().entrySet()) {
				// A file in the top extraction directory gets that directory's name as its group,
				// which is never an image key.
				String group = file.getKey().getParentFile().getName();
				boolean image = IMAGE_FOLDERS.containsKey(group);
				IDfDocument document;
				// A non-empty id means the file replaces that document. Its folder and type stay
				// as they are, and folderId and objectType are not used.
				if (!StringUtils.isEmpty(file.getValue())) {
					document = checkinNewVersion(session, file.getValue(), file.getKey());
				} else {
					// For example group "WebImage" goes to <stage>/Graphics/Web.
					String destination = !StringUtils.isBlank(folderId) ? folderId : stageSubfolder(session,
							zipReslHandler, image ? "Graphics/" + IMAGE_FOLDERS.get(group) : "Work");
					String type = !StringUtils.isBlank(objectType) ? objectType
							: (image ? "ajwf_image_workitem" : "ajwf_workitem");
					document = importNewFile(session, file.getKey(), destination, type);
				}
				// Set only when filing by group, and on new versions of existing documents as
				// well.
				if (image && StringUtils.isBlank(folderId)) {
					document.setString("item_type", group);
					document.save();
				}
				imported.append(document);
			}
			// Reached only when every file was imported. One failure ends the loop, leaving the
			// earlier imports in the repository and in importedObjects.
			zipReslHandler.setImportStatus("Success");
			LOGGER.debug("Imported {0} file(s)", new Object[] { imported.getCount() });
		} catch (DfException ex) {
			LOGGER.error("While importing the extracted files", ex);
			addError(zipReslHandler, "While importing files into the repository, " + ex.getMessage());
			zipReslHandler.setImportStatus(FAILED);
		}
		return zipReslHandler;
	}

	/**
	 * Destroys the archive object once its zip has been read, when the user may delete it.
	 * Failures are only logged.
	 */
	protected void destroyArchive(IDfDocument archive) {
		try {
			// 7 is the delete permit level
			if (archive != null && archive.getPermit() == 7) {
				LOGGER.debug("Destroying archive {0}", new Object[] { archive.getObjectName() });
				archive.destroy();
			}
		} catch (DfException ex) {
			LOGGER.error("While destroying the archive object", ex);
		}
	}

	/**
	 * Closes the zip and deletes the local copy of it; either may be null.
	 */
	protected void closeZip(File zipFile, ZipFile zip) {
		try {
			if (zip != null) {
				// Closed before deleting, since an open ZipFile can keep the file from being
				// deleted on some platforms. A file that still cannot be deleted goes at JVM exit.
				zip.close();
			}
		} catch (IOException ex) {
			LOGGER.error("While closing the zip", ex);
		}
		if (zipFile != null && zipFile.isFile() && !zipFile.delete()) {
			zipFile.deleteOnExit();
		}
	}

	/**
	 * Deletes the temporary directory the files were extracted to. The import file list itself is
	 * kept for the result.
	 */
	protected void deleteTempFiles(ZipImportResultHandler zipReslHandler) {
		if (extractDirectory != null) {
			deleteDirectory(extractDirectory);
			// Cleared so a second call does nothing.
			extractDirectory = null;
		}
	}

	private IDfDocument checkinNewVersion(IDfSession session, String objectId, File file) throws DfException {
		IDfDocument existing = (IDfDocument) session.getObject(new DfId(objectId));
		// checkout locks the document for this session. checkin(false, ...) releases the lock and
		// creates a new version carrying CURRENT. The returned id is fetched because existing
		// still refers to the old version.
		existing.checkout();
		existing.setFile(file.getPath());
		IDfId newId = existing.checkin(false, "CURRENT");
		LOGGER.debug("New version {0} of {1}", new Object[] { newId, existing.getObjectName() });
		return (IDfDocument) session.getObject(newId);
	}

	private IDfDocument importNewFile(IDfSession session, File file, String folderId, String objectType)
			throws DfException {
		IDfClientX clientX = new DfClientX();
		IDfImportOperation operation = clientX.getImportOperation();
		IDfImportNode node = operation.add(file.getPath());
		node.setDocbaseObjectType(objectType);
		// The new object is named after the extracted file, that is, the entry's base name.
		node.setNewObjectName(file.getName());
		// deleteTempFiles removes the extracted files.
		node.setKeepLocalFile(true);
		operation.setSession(session);
		operation.setDestinationFolderId(new DfId(folderId));
		// execute can report success yet create nothing; both cases throw with the operation's
		// errors appended.
		if (!operation.execute() || operation.getNewObjects().getCount() == 0) {
			IDfList errors = operation.getErrors();
			StringBuilder message = new StringBuilder("Import of " + file.getName() + " failed.");
			for (int i = 0; i < errors.getCount(); i++) {
				message.append(' ').append(errors.get(i));
			}
			throw new DfException(message.toString());
		}
		return (IDfDocument) operation.getNewObjects().get(0);
	}

	private String stageSubfolder(IDfSession session, ZipImportResultHandler zipReslHandler, String path)
			throws DfException {
		IDfFolder stage = zipReslHandler.getStageFolder();
		if (stage == null) {
			throw new DfException("No folder to import into.");
		}
		// Relies on the layout getOrCreateRequirdStructure built below the stage folder's first
		// folder path.
		IDfFolder folder = session.getFolderByPath(stage.getFolderPath(0) + "/" + path);
		if (folder == null) {
			throw new DfException("Folder " + path + " is missing in " + stage.getFolderPath(0));
		}
		return folder.getObjectId().getId();
	}

	private IDfFolder getOrCreateFolder(IDfSession session, IDfFolder parent, String name, String type)
			throws DfException {
		String path = (parent == null ? "" : parent.getFolderPath(0)) + "/" + name;
		IDfFolder folder = session.getFolderByPath(path);
		if (folder == null) {
			// With no parent the folder is left unlinked, which with dm_cabinet makes a cabinet.
			folder = (IDfFolder) session.newObject(type);
			folder.setObjectName(name);
			if (parent != null) {
				folder.link(parent.getObjectId().getId());
			}
			folder.save();
			folder = session.getFolderByPath(path);
			LOGGER.debug("Created folder {0}", new Object[] { path });
		}
		return folder;
	}

	private static void setIfBlank(IDfSysObject object, String attribute, String value) throws DfException {
		// A null value never writes, and a non-blank value already there is kept. Every write is
		// saved at once.
		if (StringUtils.isBlank(object.getString(attribute)) && value != null) {
			object.setString(attribute, value);
			object.save();
		}
	}

	/** The last part of a zip entry's name: "ads/x.indd" gives "x.indd", "Print/" gives "Print". */
	protected static String baseName(String entryName) {
		// A trailing slash marks a directory entry and is dropped first. A name without "/" is
		// returned whole.
		String name = entryName.endsWith("/") ? entryName.substring(0, entryName.length() - 1) : entryName;
		return name.substring(name.lastIndexOf('/') + 1);
	}

	private static void deleteDirectory(File directory) {
		File[] children = directory.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDirectory(child);
				} else {
					child.delete();
				}
			}
		}
		directory.delete();
	}

	/** Doubles single quotes so the value stays inside a DQL string literal. */
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	private static final Logger LOGGER = new Logger(ValidateAndImportZip.class);
}
