/*
 * Imports a zip of images into an article. It binds an ImageArchiveImpl to the named archive,
 * loads and validates the entries, and for Print images also checks them against the article's Web
 * images. It then extracts the images and hands them to ArticleImageHandler for upload. The
 * outcome is returned in an ImageProcessingResult with status "Success" or "Failed" and the
 * archive's collected messages. After every call, successful or not, the archive repository object
 * is destroyed and the zip is closed.
 */
package com.brarenor.ajwf.images;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.brarenor.ajwf.util.ACDCLogger;

public class ImportImages extends DfSingleDocbaseModule {
	ACDCLogger logger = new ACDCLogger(this);
	IDfSession idfSession;
	String imageType = null;
	String articleId = null;
	boolean copyWebImagesAsPrint = false;
	String zipId = null;
	/**
	 * Created once per module instance, so every call reuses the same result and archive state.
	 */
	ImageProcessingResult result = new ImageProcessingResult();
	ImageArchiveImpl archive = new ImageArchiveImpl();


	/**
	 * Extracts the image archive, validates the received images (against the
	 * article's Web images for Print images) and imports them into the
	 * article folder.
	 */
	public ImageProcessingResult importImages(String article_obj_id, String image_archive_name, String image_item_type,
			boolean copyAsPrint) {
		logger.info("Import Images executing......sequence issue resolution111111111");
		logger.info("Article Obj ID : " + article_obj_id);
		logger.info("Image Archive ID : " + image_archive_name);
		logger.info("Image Item Type : " + image_item_type);
		logger.info("Copy As Print : " + copyAsPrint);
		try {
			setArticleId(article_obj_id);
			setImageType(image_item_type);
			setZipId(image_archive_name);
			this.copyWebImagesAsPrint = copyAsPrint;
			// getSession comes from DfSingleDocbaseModule.
			idfSession = getSession();
			boolean isSuccess = processImages();
			if (isSuccess) {
				result.setProcessingStatus("Success");
				result.setStrErrorMessage("All images validated and imported successfully");
			} else {
				result.setStrErrorMessage(archive.getErrorMessage());
				result.setProcessingStatus("Failed");
				// An empty message after a failure is replaced with a generic one.
				if (result.getStrErrorMessage().equals(""))
					result.setStrErrorMessage("Unknown Error occured");
			}
			return result;

		} catch (Exception e) {
			logger.error("Exception occured while processing images : " + archive.getErrorMessage());
			result.setProcessingStatus("Failed");
			result.setStrErrorMessage(archive.getErrorMessage());
			if (result.getStrErrorMessage().equals(""))
				result.setStrErrorMessage("Unknown Error occured");
			e.printStackTrace();
			return result;
		} finally {
			// Runs for success, failure and exceptions alike, after the result has been filled.
			archive.destroyArchive();
			archive.closeZip();
		}
	}

	/**
	 * Order matters: initArchiveObj must succeed before loadFiles, validate must fill the name map
	 * before the Web check, and contents are extracted only once every check has passed.
	 */
	private boolean processImages() throws Exception {
		boolean isSuccess = false;
		logger.debug("processing zip images ");
		isSuccess = archive.initArchiveObj(idfSession, getZipId(), getArticleId());
		if (!isSuccess)
			return false;
		archive.loadFiles();
		logger.debug("Images loaded successfull in ZipEntry, Image count : " + archive.getNumberOfImages());
		archive.validate();
		logger.debug("Received image validation completed, All images valid : " + archive.isAllZipImagesValid());
		boolean isAllZipImagesNameValid = false;
		boolean isPrintImagesValid = false;
		if (!archive.isAllZipImagesValid()) {
			logger.error("All images are not valid... Error: " + archive.getErrorMessage());
			isAllZipImagesNameValid = false;
		} else {
			isAllZipImagesNameValid = true;

		}

		// Validate Web images compared to print images
		if ("PrintImage".equals(getImageType())) {
			logger.debug("Validating print images against article Web images");
			isPrintImagesValid = archive.validatePrintImagesAgainstWeb();
			if (!isPrintImagesValid) {
				logger.error("Images received in zip are not compared to Web images");
				return false;
			}
		}

		if (!isAllZipImagesNameValid) {
			logger.error("Images received in zip are not valid due to name or extension");
			return false;
		}

		logger.debug("All images are valid...starting import in article folder.......");
		archive.loadContents();
		logger.debug("All images content extracted from zip, starting images import in Article ");
		boolean keepFiles = false;
		
		// Files are kept after the first upload only when the same images will be uploaded again
		// as PrintImage.
		if ("WebImage".equals(getImageType()) && this.copyWebImagesAsPrint)
			keepFiles = true;
		
		logger.debug("KeepFile : "+keepFiles);

		ArticleImageHandler importer = new ArticleImageHandler();
		isSuccess = importer.uploadImages(idfSession, getArticleId(), archive.getImages(), getImageType(), keepFiles);
		logger.debug("upload Web images completed");
		// When this copy runs, isSuccess holds only the second upload's result.
		if ("WebImage".equals(getImageType()) && this.copyWebImagesAsPrint) {
			logger.debug("Copying Web images as Print images");
			isSuccess = importer.uploadImages(idfSession, getArticleId(), archive.getImages(), "PrintImage",
					false);
			logger.debug("Web images copied as Print images");
		}

		if (!isSuccess) {
			logger.error("image import process failed ");
			archive.setErrorMessage("image import process failed");
			return false;
		}
		return true;

	}

	private String getImageType() {
		return imageType;
	}

	private void setImageType(String imageType) {
		this.imageType = imageType;
	}

	private String getArticleId() {
		return articleId;
	}

	private void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	private String getZipId() {
		return zipId;
	}

	private void setZipId(String zipId) {
		this.zipId = zipId;
	}

}
