package com.brarenor.ajwf.constants;

/**
 * Constants shared by the workflow methods.
 */
public interface IConstants {

	/** item_type of the documents whose delivery subject goes under "MSP/"; others go under "Extras/". */
	String ITEM_TYPE_VALUE = "XMLWithBody";

	/** Element names of the web (and online) image metadata in an ELF image-metadata XML. */
	String[] STR_ARR_WEB_XPATHS = { "Type", "Format", "Color", "Width", "Height" };

	/** Element names of the print image metadata in an ELF image-metadata XML. */
	String[] STR_ARR_PRINT_XPATHS = { "Type", "Format", "Color", "Width", "Height" };

	/** Path of the copy-editing log folder below a stage folder. */
	String PATH_COPY_EDITING_LOG_FOLDER = "/Work/Logs";

	/** Extensions (without dot) of an AMPP "_article" file that is a styled Word document. */
	String[] AMPP_FILE_EXT_STYLED_DOC = { "doc", "docx" };
}
