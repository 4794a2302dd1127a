/*
 * Helper steps for the migration workflow that run on a session taken from the module.
 * initiateStage closes the article, or every article of the same issue, for further work and then
 * copies a named file between two folders. Both folders are read from migration.properties on the
 * classpath. updateImportFileFlag lowers the article's import counter, sets the same value on all
 * articles of its issue, and marks the files as imported. resolveInFolder keeps both copy paths
 * inside their configured folders.
 */
package com.brarenor.ajwf.migration;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.impl.util.StringUtil;
import com.brarenor.ajwf.commons.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class MigrationUtil extends DfSingleDocbaseModule {

	/**
	 * The article is updated before the properties are read, so a missing or incomplete properties
	 * file still leaves is_open set to false. The finally block closes the stream and releases the
	 * session on every path.
	 */
	public void initiateStage(String fileName, String objectId) throws Exception {

		InputStream iStream = null;
		IDfSysObject object = null;
		IDfSession session = null;
		String propFileName = "migration.properties";
		try {
			LOGGER.debug("Input object id :" + objectId);
			LOGGER.debug("Input fileName for Stage 600 Migration :" + fileName);
			session = getSession();
			object = (IDfSysObject) session.getObject(new DfId(objectId));
			// An article with no issue name is updated as a single object. Otherwise one DQL
			// update changes every migration article with the same issue name.
			if (StringUtil.isEmptyOrNull(object.getString("zss_issue_name"))) {
				object.setBoolean("is_open", false);
				object.save();
			} else {
				IDfQuery query = new DfQuery();
				// Quotes in the issue name are doubled so they stay inside the DQL literal.
				String sDql = "update ajwf_migrationarticles objects set is_open=false where zss_issue_name='"
						+ object.getString("zss_issue_name").replace("'", "''") + "'";
				LOGGER.debug("Issue Migration, Is Open Flag Query  :" + sDql);
				query.setDQL(sDql);
				query.execute(session, IDfQuery.DF_READ_QUERY);
			}
			Properties prop = new Properties();
			iStream = this.getClass().getClassLoader().getResourceAsStream(propFileName);
			if (iStream == null) {
				LOGGER.error("Property file 'migration.properties' not found in the classpath");
				throw new FileNotFoundException("Property file 'migration.properties' not found in the classpath");
			}
			prop.load(iStream);
			String source = prop.getProperty("Source");
			String destination = prop.getProperty("Destination");
			LOGGER.debug("Source :" + source + " ; " + "Destination :" + destination + " Filename :" + fileName);
			if (StringUtil.isEmptyOrNull(source) || StringUtil.isEmptyOrNull(destination)
					|| StringUtil.isEmptyOrNull(fileName)) {
				LOGGER.error("Source or Destination or FileName is empty.");
				throw new IllegalArgumentException("Source or Destination or FileName is empty.");
			}
			Path sourcePath = resolveInFolder(source, fileName);
			Path destinationPath = resolveInFolder(destination, fileName);
			// An existing destination file with the same name is overwritten.
			Files.copy(sourcePath, destinationPath, StandardCopyOption.REPLACE_EXISTING);
		} catch (FileNotFoundException fnfe) {
			LOGGER.error("There in an error while initiating stage for migration", fnfe);
			throw fnfe;
		} catch (Exception exc) {
			LOGGER.error("There in an error while initiating stage for migration", exc);
			throw exc;
		} finally {
			if (iStream != null) {
				iStream.close();
			}
			releaseSession(session);
		}
	}

	/**
	 * The counter is read from this object and lowered by one; for example 3 becomes 2. That value
	 * is then written either to this article alone or to every article of its issue. The caller
	 * passes the session and does not get it back released.
	 */
	public static void updateImportFileFlag(String objectId, IDfSession session) throws DfException {
		IDfSysObject object = null;
		try {
			LOGGER.debug("Input object id :" + objectId);
			object = (IDfSysObject) session.getObject(new DfId(objectId));
			int counter = object.getInt("zsi_article_import_counter") - 1;
			if (StringUtil.isEmptyOrNull(object.getString("zss_issue_name"))) {
				object.setInt("zsi_article_import_counter", counter);
			} else {
				IDfQuery query = new DfQuery();
				// Quotes in the issue name are doubled so they stay inside the DQL literal.
				String sDql = "update ajwf_migrationarticles objects set zsi_article_import_counter=" + counter
						+ " where zss_issue_name='" + object.getString("zss_issue_name").replace("'", "''") + "'";
				LOGGER.debug("Issue Migration, Counter update Query  :" + sDql);
				query.setDQL(sDql);
				query.execute(session, IDfQuery.DF_READ_QUERY);
				// The object is fetched again after the DQL update so that it reflects the new
				// counter before the flag is set and saved.
				object.fetch(null);
			}
			// setting the flag for files imported.
			object.setBoolean("zsb_is_files_imported", true);
			object.save();
		} catch (DfException ex) {
			LOGGER.error("Error while updating import file flag.", ex);
			throw ex;
		}
	}

	/**
	 * Normalizes both paths and accepts the name only if the result lies strictly below the base
	 * folder. With base /data/in, "a/b.zip" gives /data/in/a/b.zip and is accepted. "../x.zip"
	 * gives /data/x.zip and is rejected, and an empty name resolves to the base itself and is also
	 * rejected.
	 */
	private static Path resolveInFolder(String folder, String fileName) {
		Path basePath = Paths.get(folder).toAbsolutePath().normalize();
		Path resolved = basePath.resolve(fileName).normalize();
		if (!resolved.startsWith(basePath) || resolved.equals(basePath)) {
			LOGGER.error("FileName " + fileName + " does not lie inside folder " + folder);
			throw new IllegalArgumentException("FileName does not lie inside the Source or Destination folder.");
		}
		return resolved;
	}

	private static final Logger LOGGER = new Logger(MigrationUtil.class);
}
