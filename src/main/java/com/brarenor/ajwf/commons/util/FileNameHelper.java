package com.brarenor.ajwf.commons.util;

import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.documentum.fc.common.DfException;

/**
 * Names of files the project creates in the repository.
 */
public final class FileNameHelper {

	private FileNameHelper() {
	}

	/**
	 * @return the name, without extension, of the ESM file of the sequence number in the stage:
	 *         "&lt;article name&gt;_ESM&lt;seqNo&gt;" (e.g. "12345_2024_67_Article_ESM3"), or
	 *         "ESM&lt;seqNo&gt;" when the stage folder lies in no article
	 */
	public static String getEsmFileName(StageFolder stage, int seqNo) throws DfException {
		Article article = stage.getArticle();
		// Without an article no separator is added: seqNo 3 gives "ESM3", and with article "A" it
		// gives "A_ESM3". The number is not padded.
		return (article == null ? "" : article.getObjectName() + "_") + "ESM" + seqNo;
	}
}
