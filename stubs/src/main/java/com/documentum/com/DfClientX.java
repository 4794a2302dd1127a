/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.com;

import java.io.File;

import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfLoginInfo;
import com.documentum.fc.common.IDfLoginInfo;
import com.documentum.operations.IDfCopyOperation;
import com.documentum.operations.IDfExportOperation;
import com.documentum.operations.IDfFile;
import com.documentum.operations.IDfFormatRecognizer;
import com.documentum.operations.IDfImportOperation;
import com.documentum.standin.Client;
import com.documentum.standin.CopyOperation;
import com.documentum.standin.ExportOperation;
import com.documentum.standin.FormatRecognizer;
import com.documentum.standin.ImportOperation;

/**
 * The client library's entry point.
 */
public class DfClientX implements IDfClientX {

	public DfClientX() {
	}

	@Override
	public IDfClient getLocalClient() throws DfException {
		return new Client();
	}

	@Override
	public IDfLoginInfo getLoginInfo() throws DfException {
		return new DfLoginInfo();
	}

	/**
	 * The session argument is ignored in this stub, while DFC's recognizer uses the session to
	 * look up formats in the repository.
	 */
	@Override
	public IDfFormatRecognizer getFormatRecognizer(IDfSession session, String fileName, String extension)
			throws DfException {
		return new FormatRecognizer(fileName, extension);
	}

	@Override
	public IDfFile getFile(String filePath) throws DfException {
		return new LocalFile(new File(filePath));
	}

	@Override
	public IDfImportOperation getImportOperation() throws DfException {
		return new ImportOperation();
	}

	@Override
	public IDfExportOperation getExportOperation() throws DfException {
		return new ExportOperation();
	}

	@Override
	public IDfCopyOperation getCopyOperation() throws DfException {
		return new CopyOperation();
	}

	/**
	 * A local file on the file system.
	 */
	private static final class LocalFile implements IDfFile {

		private final File file;

		LocalFile(File file) {
			this.file = file;
		}

		@Override
		public boolean exists() {
			return file.exists();
		}

		@Override
		public String toString() {
			return file.getPath();
		}
	}
}
