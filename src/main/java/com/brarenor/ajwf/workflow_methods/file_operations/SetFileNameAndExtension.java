/*
 * Renames attachments and retypes jobsheet XML files. For each valid object id it fetches the
 * document and passes it to UtilityMethods.setFileNameAndExtension, then inspects the resulting
 * object name. Names containing "jobsheet_200", "jobsheet_300" or "jobsheet_600" together with
 * "xml" get their object type changed with two DQL statements. Names containing "imagemetadata"
 * and "xml" are only recorded. The id of the last matching document is returned, and any exception
 * makes the whole call return null.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.util.UtilityMethods;

/**
 * SetFileNameAndExtension
 */
public class SetFileNameAndExtension  {
    /**
     * Sets file name and extension on the workflow attachments and changes the object type of
     * 200, 300 and 600 jobsheet XML files.
     * @param idfSession the idfSession
     *@param strAttachmentIds the attachment object ids
     *@return the object id of the last jobsheet or image metadata XML found, or null
     */
    public String getWorkflowAttachments(IDfSession idfSession, String[] strAttachmentIds) throws DfException {
        UtilityMethods utilObj = new UtilityMethods();
        String strQuery = null;
        String strReturnValue = null;
        IDfDocument attachmentDoc = null;
        try {
            DfLogger.debug(this, utilObj.getSpaces() + "Inside method getWorkflowAttachments", null, null);
            // Ids that fail DfId.isObjectId are skipped silently, so a null or malformed entry
            // does not end the loop.
            for (int i = 0; i < strAttachmentIds.length; i ++) {
                if (DfId.isObjectId(strAttachmentIds[i])) {
                    DfLogger.debug(this, utilObj.getSpaces() + "Attachment ID : " + strAttachmentIds[i], null, null);
                    IDfDocument idfDocument = (IDfDocument) idfSession.getObject(new DfId(strAttachmentIds[i]));
                    if (idfDocument != null) {
                        // Later checks read the document returned by the utility rather than the
                        // fetched one, so they see the name as it is after the file name and
                        // extension are set.
                        attachmentDoc = utilObj.setFileNameAndExtension(idfSession, idfDocument);
                    }

                    // Matching is case-insensitive and "xml" may appear anywhere in the name. For
                    // example "Jobsheet_300_A.XML" lowercases to "jobsheet_300_a.xml" and matches.
                    if (((attachmentDoc.getObjectName().toLowerCase().contains("jobsheet_200") ||
                            attachmentDoc.getObjectName().toLowerCase().contains("jobsheet_300") ||
                            attachmentDoc.getObjectName().toLowerCase().contains("jobsheet_600")) &&
                            attachmentDoc.getObjectName().toLowerCase().contains("xml"))) {
                        // Only a 600 jobsheet gets ajwf_issue_jobsheet. The 200 and 300 jobsheets
                        // both become ajwf_jobsheet.
                        String strObjectType = attachmentDoc.getObjectName().toLowerCase().contains("jobsheet_600")
                                ? "ajwf_issue_jobsheet" : "ajwf_jobsheet";
                        // Each match overwrites the earlier value, so with several matching
                        // attachments the last one in array order is returned.
                        strReturnValue = attachmentDoc.getObjectId().toString();
                        // The object moves first from ajwf_contentobject up to dm_document and
                        // then down to the target type. DQL CHANGE OBJECT only moves an object to
                        // a supertype or subtype of its current type.
                        strQuery = "change ajwf_contentobject object to dm_document where r_object_id = '" +
                                attachmentDoc.getString("r_object_id") + "'";
                        IDfCollection idfColl1 = utilObj.executeQuery(idfSession, strQuery, IDfQuery.DF_EXEC_QUERY);
                        // The collection is closed only when its state is not DF_CLOSED_STATE; a null result is
                        // left alone.
                        if ((null != idfColl1) && (IDfCollection.DF_CLOSED_STATE != idfColl1.getState())) {
                            idfColl1.close();
                        }
                        strQuery = "change dm_document object to " + strObjectType + " where r_object_id = '" +
                                attachmentDoc.getString("r_object_id") + "'";
                        IDfCollection idfColl2 = utilObj.executeQuery(idfSession, strQuery, IDfQuery.DF_EXEC_QUERY);
                        if ((null != idfColl2) && (IDfCollection.DF_CLOSED_STATE != idfColl2.getState())) {
                            idfColl2.close();
                        }
                        DfLogger.debug(this, "Object Type changed to " + strObjectType + " successfully for object : "
                                + attachmentDoc.getObjectId(), null, null);
                    } else {
                        // Image metadata XML files keep their type and only set the return value.
                        if ((attachmentDoc.getObjectName().toLowerCase().contains("imagemetadata") &&
                                attachmentDoc.getObjectName().toLowerCase().contains("xml"))) {
                            strReturnValue = attachmentDoc.getObjectId().toString();
                        }
                    }
                    DfLogger.debug(this, utilObj.getSpaces() + "Method getWorkflowAttachments completed successfully.",
                            null, null);
                }
            }
        } catch (Exception e) {
            DfLogger.error(this, utilObj.getSpaces() + "Exception caught" + utilObj.getSpaces() + e.getMessage(), null,
                    e);
            // A failure on any attachment discards ids already found, and the caller gets null
            // instead of a partial result.
            strReturnValue = null;
        }
        return strReturnValue;
    }
}
