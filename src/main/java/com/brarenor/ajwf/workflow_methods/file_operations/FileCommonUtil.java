/*
 * Normalizes a document before it is stored. The object name is cut down to its last "/" segment,
 * the repository format recognizer picks the content type from that name, and the subject is set
 * to the same short name. All three changes are saved together at the end.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfLogger;
import com.documentum.operations.IDfFormatRecognizer;
import com.brarenor.ajwf.util.UtilityMethods;

public class FileCommonUtil {
	
	UtilityMethods utilObj=new UtilityMethods();
	
	/**
	 * A client factory shared by every call on this instance. It is used only to get format
	 * recognizers.
	 */
	IDfClientX cl = new DfClientX();
	
	/**
     * This method sets object name and content type for a document
     * @throws DfException 
     */
    public void setContentTypeAndName(IDfSession idfSession,IDfDocument idfDocument) throws DfException {
        DfLogger.debug(this, "Setting Name and Content type for Document : " + idfDocument.getObjectName(), null, null);
        String strObjectName            =   null;
        // For example, "a/b/c.pdf" splits into three parts, so "c.pdf" is used. A name with no "/"
        // is kept whole.
        final String[] strFullObjectName        =   idfDocument.getObjectName().split("/");
        if(strFullObjectName.length > 1) {
            strObjectName = strFullObjectName[strFullObjectName.length - 1];
        }else{
            strObjectName = strFullObjectName[0];
        }
        
        DfLogger.debug(this, utilObj.getSpaces() + " strObjectName : " + strObjectName, null, null);
        idfDocument.setObjectName(strObjectName);
        // The recognizer is given only the file name, with no content, so the format is chosen
        // from the name.
        final IDfFormatRecognizer fileFormat   =   cl.getFormatRecognizer(idfSession,strObjectName,null);
        DfLogger.debug(this, utilObj.getSpaces() + " File Format is : " + fileFormat, null, null);
        String validFileFormat              =   fileFormat.getDefaultSuggestedFileFormat();
        // When no format is suggested, the content type becomes "unknown" and an error is logged,
        // so the save still goes ahead.
        if(null == validFileFormat || "".equals(validFileFormat)) {
            validFileFormat = "unknown";
            DfLogger.error(this, "New file format has been received, default format does not found for : " + strObjectName + ", Setting format : " + validFileFormat, null, null);
        }
        DfLogger.debug(this, utilObj.getSpaces() + "Valid File Format : " + validFileFormat, null, null);
        idfDocument.setContentType(validFileFormat);
        idfDocument.setSubject(strObjectName);
        idfDocument.save();
    }

}
