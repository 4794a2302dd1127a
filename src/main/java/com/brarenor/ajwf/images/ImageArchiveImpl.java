/*
 * Validates and unpacks a zip of article images stored as a repository object. A caller first
 * calls initArchiveObj to bind a session, an article id and the archive object. Then loadFiles
 * downloads the content and wraps each zip entry in an Image, and validate checks each name's
 * prefix and numbering. validatePrintImagesAgainstWeb can then compare the names with the
 * article's Web images, and loadContents extracts the entries to temp files. Errors collect in
 * errorMessage and in each Image, and allZipImagesValid holds the overall result. The name lists
 * and mapZipImages that validate fills are shared with the sequence and Web checks.
 */
package com.brarenor.ajwf.images;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.util.ACDCLogger;
import com.brarenor.ajwf.util.UtilityMethods;
import com.brarenor.ajwf.util.comparator.AlphaNumericSorting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;

public class ImageArchiveImpl {
	final String STARTS_WITH_FIG = "Fig";
	final String STARTS_WITH_TAB = "Tab";
	final String STARTS_WITH_EQU = "Equ";
	final String STARTS_WITH_SCH = "Sch";
	final String STARTS_WITH_STR = "Str";

	int numberOfImages = 0;
	String articleObjectId;
	IDfSession idfSession = null;
	IDfDocument idfArchiveObj = null;
	/**
	 * One Image per zip entry in enumeration order, filled by loadFiles and read by every later
	 * step.
	 */
	List<Image> images = new ArrayList<Image>();
	String errorMessage = "";
	/**
	 * Set to true at the start of validate and only ever cleared after that.
	 */
	private boolean allZipImagesValid = false;
	ZipFile zip;
	File zipFile;
	/**
	 * Image names split by prefix and by whether the image is numbered; validate fills these lists
	 * and validateSequence checks them.
	 */
	List<String> lstFigNonNumbered = new ArrayList<String>();
	List<String> lstTabNonNumbered = new ArrayList<String>();
	List<String> lstEquNonNumbered = new ArrayList<String>();
	List<String> lstFigNumbered = new ArrayList<String>();
	List<String> lstTabNumbered = new ArrayList<String>();
	List<String> lstEquNumbered = new ArrayList<String>();
	List<String> lstSchNumbered = new ArrayList<String>();
	List<String> lstStrNumbered = new ArrayList<String>();
	List<String> lstFigPartImages = new ArrayList<String>();
	List<String> lstTabPartImages = new ArrayList<String>();
	/**
	 * Keyed by Image name, so a later entry with the same name replaces the earlier one.
	 */
	Map<String, Image> mapZipImages = new HashMap<String, Image>();
	ACDCLogger logger = new ACDCLogger(this);

	public ImageArchiveImpl() {
		
	}

	public void closeZip() {
		try {
			if(zip != null) zip.close();
			// The downloaded archive file is not deleted here; it is only scheduled for removal
			// when the JVM exits.
			if(zipFile!= null && zipFile.canWrite()) zipFile.deleteOnExit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Failures are logged and not rethrown.
	 */
	public void destroyArchive() {
		try {
			// 7 is the delete permit level
			if (idfArchiveObj != null
					&& idfArchiveObj.getPermit() == 7) {
				logger.debug("Destroying object : " + idfArchiveObj.getObjectName());
				idfArchiveObj.destroy();
			}
		} catch (DfException e) {
			logger.error("Error occured while detroying object ");
			e.printStackTrace();
		}
	}

	private void extractEntry(Image image) throws IOException {

		InputStream is = zip.getInputStream(image.getEntry());
		// The temp file name is built from the image's name and extension. The copy runs until
		// read returns -1, and the file is set on the image only after the whole copy.
		File f = File.createTempFile(image.getName(), "." + image.getExtension());
		// Open streams and copy the data
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);

			byte[] buf = new byte[8192];
			int length;
			while ((length = is.read(buf, 0, buf.length)) >= 0) {
				fos.write(buf, 0, length);
			}
			image.setFile(f);
		} catch (IOException ioex) {
			throw ioex;
		} finally {
			if (fos != null) {
				fos.close();
			}
			// Both streams are closed whether or not the copy fails.
			is.close();
		}
	}

	public String getArticleObjectId() {
		return this.articleObjectId;
	}

	/**
	 * Per-image errors come first, one "entry - message invalid |" item for each invalid image,
	 * followed by the archive-level messages.
	 */
	public String getErrorMessage() {
		String completeErrorMessage = "";
		for (Image image : images) {
			if (!image.isValid())
				completeErrorMessage += image.getEntry().getName() + " - " + image.getErrorMessage() + " invalid |";
		}
		completeErrorMessage += this.errorMessage;
		return completeErrorMessage;
	}

	public List<Image> getImages() {
		return images;
	}

	public int getNumberOfImages() {
		return images.size();
	}

	/**
	 * Selects WebImage work items in folders of type 'web' inside graphics folders, which in turn
	 * sit in stage folders anywhere under the article folder. Only stages named by the article's
	 * article_stage count. Needs initArchiveObj to have set the session and article id.
	 */
	private IDfCollection getWebImages() {
		// quotes are doubled so the id cannot break out of the DQL literal
		String articleId = StringUtils.replace(getArticleObjectId(), "'", "''");
		String dql = " SELECT r_object_id, object_name, title " + " FROM ajwf_image_workitem WHERE item_type = 'WebImage' "
				+ " AND any i_folder_id in ( Select r_object_id " + " FROM ajwf_graphics_type_wf where folder_type ='web' "
				+ " and any i_folder_id in (Select r_object_id "
				+ " from ajwf_graphics_wf where any i_folder_id in (Select r_object_id "
				+ " from ajwf_stage_folder where Folder(ID('" + articleId + "'),"
				+ " descend) " + " and stage_name in (Select article_stage " + " from "
				+ "ajwf_article_folder" + "" + " where r_object_id = '" + articleId
				+ "'))))";

		logger.debug("WebImage - DQL " + dql);
		UtilityMethods util = new UtilityMethods();
		return util.executeQuery(idfSession, dql, IDfQuery.DF_READ_QUERY);
	}

	/**
	 * Stores the session and article id that getWebImages uses later, then finds the archive by
	 * exact object_name. It returns false with an error message when the object is absent, and
	 * false without a message on a DfException.
	 */
	public boolean initArchiveObj(IDfSession session, String strArchiveName, String articleObjId) {
		try {
			this.idfSession = session;
			setArticleObjectId(articleObjId);
			idfArchiveObj = ((IDfDocument) session.getObjectByQualification("ajwf_image_workitem" + "  WHERE object_name = '"
					+ StringUtils.replace(strArchiveName, "'", "''") + "'"));
			if (idfArchiveObj != null)
				return true;
			else {
				logger.error("Object does not exist with object_name : " + strArchiveName);
				this.setErrorMessage("Zip archive object does not exist with name " + strArchiveName);
				return false;
			}
		} catch (DfException e) {
			logger.error("Error occured while initializing Archive obj id");
			e.printStackTrace();
			return false;
		}
	}

	public boolean isAllZipImagesValid() {
		return this.allZipImagesValid;
	}

	/**
	 * Needs loadFiles to have opened the zip. The first failing entry stops the loop, so later
	 * images get no file.
	 */
	public void loadContents() {
		try {
			for (Image image : images) {
				extractEntry(image);
			}
		} catch (IOException e) {
			logger.error("Error occured while extracting image contents from image");
			this.setErrorMessage(" Error occured while extracting contents from image");
			e.printStackTrace();
		}
	}

	/**
	 * The download path comes from getFile on the archive object. The ZipFile stays open for
	 * loadContents and is closed by closeZip.
	 */
	public void loadFiles() throws Exception {

		String path = idfArchiveObj.getFile(null);
		zipFile = new File(path);
		zip = new ZipFile(zipFile);
		Enumeration<? extends ZipEntry> en = zip.entries();

		while (en.hasMoreElements()) {
			ZipEntry entry = en.nextElement();
			Image image = new Image(entry);
			images.add(image);
		}
		logger.debug("Images are loaded in Zip Entry and Image objects has been created : Number of images received : "
				+ images.size());
	}

	public void setAllZipImagesValid(boolean isAllZipImagesValid) {
		this.allZipImagesValid = isAllZipImagesValid;
	}

	public void setArticleObjectId(String articleObjectId) {
		this.articleObjectId = articleObjectId;

	}

	/**
	 * Joins messages with '|' as separator; e.g. "A" then "B" yields "A|B".
	 */
	public void setErrorMessage(String errorMsg) {
		if ("".equals(errorMessage)) {
			errorMessage = errorMsg;
		} else {
			errorMessage += "|" + errorMsg;
		}
	}

	/**
	 * Each image is indexed in mapZipImages and sorted into a list by the first three characters
	 * of its name, compared ignoring case.
	 */
	public void validate() {
		setAllZipImagesValid(true);
		for (Image image : images) {
			image.validate();
			if (!image.isValid()) {
				setAllZipImagesValid(false);
			}
			logger.debug("Image Name : " + image.getName());
			logger.debug("isNumbered : " + image.isNumbered());
			mapZipImages.put(image.getName(), image);
			if (STARTS_WITH_FIG.equalsIgnoreCase(image.getName().substring(0, 3))) {
				if (image.isNumbered())
					lstFigNumbered.add(image.getName());
				else
					lstFigNonNumbered.add(image.getName());

			} else if (STARTS_WITH_TAB.equalsIgnoreCase(image.getName().substring(0, 3))) {
				if (image.isNumbered())
					lstTabNumbered.add(image.getName());
				else
					lstTabNonNumbered.add(image.getName());

			} else if (STARTS_WITH_EQU.equalsIgnoreCase(image.getName().substring(0, 3))) {
				if (image.isNumbered())
					lstEquNumbered.add(image.getName());
				else
					lstEquNonNumbered.add(image.getName());
			} else if (STARTS_WITH_SCH.equalsIgnoreCase(image.getName().substring(0, 3))) {
				// Sch and Str images must be numbered; unlike Fig and Equ there is no non-numbered
				// list for them.
				if (image.isNumbered())
					lstSchNumbered.add(image.getName());
				else {
					image.setValid(false);
					setAllZipImagesValid(false);
				}
			} else if (STARTS_WITH_STR.equalsIgnoreCase(image.getName().substring(0, 3))) {
				if (image.isNumbered())
					lstStrNumbered.add(image.getName());
				else {
					image.setValid(false);
					setAllZipImagesValid(false);
				}
			} else {
				// Any other prefix makes the image invalid.
				image.setValid(false);
				setAllZipImagesValid(false);
			}
		}
		// The sequence checks read mapZipImages, so they must run after every image has been
		// indexed.
		validateSequence();
		logger.error("Any Error so far : " + getErrorMessage());
	}

	/**
	 * Needs validate to have filled mapZipImages. Each Web row's title must name a zip image, and
	 * that image's extension must match, ignoring case, the text after the last '.' of the row's
	 * object_name. Surplus zip images are then counted: e.g. 5 zip images against 3 Web rows gives
	 * "2 addional print images are received".
	 */
	public boolean validatePrintImagesAgainstWeb() throws DfException {
		boolean isValid = true;
		int cntWebImages = 0;
		logger.debug("Validating Print images against Web");
		IDfCollection coll = getWebImages();
		while (coll.next()) {
			cntWebImages++;
			String strTitle = coll.getString("title");
			if (!mapZipImages.containsKey(strTitle)) {
				this.setErrorMessage(strTitle + " image is missing in imported Print images ");
				isValid = false;
			} else if (!mapZipImages.get(strTitle).getExtension().equalsIgnoreCase(
					coll.getString("object_name").substring(coll.getString("object_name").lastIndexOf(".") + 1))) {
				this.setErrorMessage("Extension is different for " + strTitle + " in imported Print images ");
				isValid = false;
			}
		}
		if (images.size() > cntWebImages) {
			if ((images.size() - cntWebImages) == 1)
				this.setErrorMessage((images.size() - cntWebImages) + " addional print image is received ");
			else
				this.setErrorMessage((images.size() - cntWebImages) + " addional print images are received ");
			isValid = false;
		}
		coll.close();
		return isValid;
	}

	/**
	 * Checks the Fig and Equ lists both numbered and non-numbered, and the Sch and Str lists
	 * numbered only.
	 */
	private void validateSequence() {
		logger.debug("Validating image sequencing");
		// Fig - Numbered
		validateSequence(lstFigNumbered, true);

		// Fig - Non Numbered
		validateSequence(lstFigNonNumbered, false);

		// Equ - Numbered
		validateSequence(lstEquNumbered, true);

		// Equ - Non Numbered
		validateSequence(lstEquNonNumbered, false);

		// Sch - Numbered
		validateSequence(lstSchNumbered, true);

		// Str - Numbered
		validateSequence(lstStrNumbered, true);

	}

	/**
	 * Numbered names must run 1, 2, 3, where one number may have lettered parts a, b, c;
	 * non-numbered names must run a, b, c. A failure marks the image and clears allZipImagesValid.
	 */
	public void validateSequence(List<String> lst, boolean isNumbered) {
		int start = 0;
		if (isNumbered)
			start = 1;
		else
			start = 97; // ASCII VALUE OF 'a' is 97

		Image image;
		boolean bIncAlphaNum = false;
		boolean tempAlphaSeq = false;
		/* Sequence starts at 1 for numbered and at 'a' for non numbered images */

		if (isNumbered) {

			int alphaSeq = 97;// ASCII VALUE OF 'a' is 97
			int numberPart;
			// Sorts the caller's list in place.
			Collections.sort(lst, new AlphaNumericSorting());
			List<String> lstFinal = new ArrayList<String>();
			int iCount = 0;
			for (String imageName : lst) {
				iCount++;
				image = mapZipImages.get(imageName);
				String seq = image.getSequence();
				char c;
				c = (char) (alphaSeq);

				// Trace for Fig1, Fig2, Fig3a, Fig3b, Fig4: Fig1 and Fig2 move start to 3. Fig3a
				// and Fig3b are accepted as parts of 3 without moving start, and they set
				// bIncAlphaNum. At Fig4, alphaSeq resets, bIncAlphaNum moves start to 4, and 4
				// matches.
				if (StringUtils.isNumeric(seq)) {
					alphaSeq = 97;
					// if part images received before master file
					if (tempAlphaSeq) {
						image.setValid(false);
						image.setErrorMessage("sequence");
						setAllZipImagesValid(false);
						logger.debug("Image sequencing is invalid " + image.getName());
					} else {
						if (bIncAlphaNum)
							start++;
						if (Integer.parseInt(seq) == start) {
							start++;
							lstFinal.add(imageName);
							bIncAlphaNum = false;
						} else {
							image.setValid(false);
							image.setErrorMessage("sequence");
							setAllZipImagesValid(false);
							logger.debug("Image sequencing is invalid " + image.getName());
						}
					}

				} else if (StringUtils.isAlpha(seq.substring(seq.length() - 1))) {
					// The digits before the trailing letter; e.g. "3b" gives 3.
					numberPart = Integer.parseInt(seq.substring(0, seq.length() - 1));

					// A part may continue the current number (start) or, after a lettered run,
					// open the next one; e.g. with start 4 after Fig3 was accepted, Fig4a is
					// accepted and 'a' is expected, while Fig5a is a sequence error.
					if ((numberPart == start) || (bIncAlphaNum && numberPart == start + 1)) {
						alphaSeq = (numberPart == start) ? alphaSeq : 97;
						c = (char) (alphaSeq);
						if (numberPart == start + 1) {
							start = numberPart;
						}

						if (seq.substring(seq.length() - 1).equals(String.valueOf(c))) {
							if (numberPart == start) {
								bIncAlphaNum = true;

								// An 'a' part is kept only when it is not the last name and the
								// matching 'b' name exists in the archive. Otherwise the error is
								// recorded on the archive, not on the image.
								if (alphaSeq == 97) { // if received a
									tempAlphaSeq = true;
									if (iCount != lst.size()) {
										if (!mapZipImages.containsKey(imageName.substring(0, imageName.length() - 1)
												+ "b")) {
											setErrorMessage("Only one part of image " + imageName
													+ " not allowed");
											setAllZipImagesValid(false);
											logger.debug("Only one part of image " + imageName
													+ " not allowed");
										} else {
											lstFinal.add(imageName);
										}
									} else {
										bIncAlphaNum = false;
										setErrorMessage("Only one part of image " + imageName
												+ " not allowed");
										setAllZipImagesValid(false);
										logger.debug("Only one part of image " + imageName
												+ " not allowed");
									}

								} else if (alphaSeq == 98) {// if received b
									tempAlphaSeq = false;
									lstFinal.add(imageName);
								}else {
									lstFinal.add(imageName);
								}

								// The next part of this number must carry the following letter.
								alphaSeq++;

							} else {
								bIncAlphaNum = false;
								image.setValid(false);
								image.setErrorMessage("sequence");
								setAllZipImagesValid(false);
								logger.debug("Image sequencing is invalid " + image.getName());
							}
						} else {
							image.setValid(false);
							image.setErrorMessage("sequence");
							setAllZipImagesValid(false);
							logger.debug("Image sequencing is invalid " + image.getName());
						}
					} else {
						image.setValid(false);
						image.setErrorMessage("sequence");
						setAllZipImagesValid(false);
						logger.debug("Image sequencing is invalid " + image.getName());
					}
				}
			}
		} else {

			// Natural String order. E.g. for Figa, Figc: Figa matches 'a' and moves start to 'b'.
			// Figc does not match 'b', so it is marked invalid and start stays at 'b'.
			Collections.sort(lst);

			for (String figImages : lst) {
				image = mapZipImages.get(figImages);
				char c;
				c = (char) (start);
				if (!image.getSequence().equals(String.valueOf(c))) {
					setAllZipImagesValid(false);
					image.setErrorMessage("sequence");
					image.setValid(false);
					setAllZipImagesValid(false);
					logger.debug("Not valid in Non numbered");
				} else {
					start++;
				}
			}
		}

	}

}
