/*
 * Handles packages that come back from the external systems named in the Systems enum (AMPP,
 * Breeze and ELF), copies stage 200 delivery files into a stage 300 folder, and builds HTML table
 * rows that describe issue articles. Most public methods take a repository session from the base
 * module into the shared idfSession field, hand the file work to a helper class and release the
 * session when done. Before processing, most of the AMPP, Breeze and ELF handlers look up an audit
 * task for the article folder. When a task is found, they process the attachments and close the
 * audit as success or failure. When no task is found, they delete the attachments as an unexpected
 * package. The status strings returned to callers come from mapping the AMPP error tag or the ELF
 * message flags to fixed texts.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfEnumeration;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfCopyOperation;
import com.documentum.operations.IDfOperationError;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.audits.CompletionType;
import com.brarenor.ajwf.audits.PackageTypes;
import com.brarenor.ajwf.audits.Systems;
import com.brarenor.ajwf.audits.TaskActions;
import com.brarenor.ajwf.audits.TaskType;
import com.brarenor.ajwf.base_objects.AmppMessages;
import com.brarenor.ajwf.constants.IConstants;
import com.brarenor.ajwf.util.Stage300Utils;
import com.brarenor.ajwf.util.UtilityMethods;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Extends DfSingleDocbaseModule, so getSession and releaseSession supply sessions for one
 * repository. State is kept in instance fields, so the session field and the metadata lists belong
 * to whichever call last set them.
 */
public class FileUtilityMethods extends DfSingleDocbaseModule
{
    /**
     * Every method that calls getSession overwrites this field, and that same method releases it,
     * so it holds a usable session only while that call is running.
     */
    IDfSession                    idfSession   = null;
    /**
     * parseElfMetadataXml fills this list with one map per Image element, keyed by element name
     * plus Error and Warning. Nothing clears it, so repeated parses on one instance keep
     * appending. printList and onlineList grow in step with it.
     */
    List<Map<String, String>>     webList           = new ArrayList<Map<String, String>>();
    List<Map<String, String>>     printList         = new ArrayList<Map<String, String>>();
    List<Map<String, String>>     onlineList        = new ArrayList<Map<String, String>>();
    /**
     * Supplies the indentation prefix used in log messages, through getSpaces.
     */
    UtilityMethods utilObj = new UtilityMethods();

    /**
     * Change file extension.
     *
     * @param strDirName the str dir name
     */
    public void changeContentFileExtension(String strFileName,String strFtpName ,String strDirName,boolean isLocal) throws DfException 
    {
        // The session is taken and released around renameFile but is not passed to it. The rename
        // works only from the file name, FTP name, directory and isLocal flag given here.
        idfSession       = getSession();
        ChangeFileExtension changeFileExtensionObj = new ChangeFileExtension();
        changeFileExtensionObj.renameFile(strFileName,strFtpName,strDirName,isLocal);
        if(null!=idfSession)
        {
            releaseSession(idfSession);
        }
    }

    /**
     * Gets the workflow attachments.
     *
     * @param strAttachmentIds the attachment ids
     * @return
     * @throws DfException
     */
    public String getWorkflowAttachments(String[] strAttachmentIds) throws DfException 
    {
            idfSession       = getSession();
            SetFileNameAndExtension setFileNameAndExtensionObj = new SetFileNameAndExtension();
            // The helper reads the attachments through this session, so the session is released
            // only after the helper returns.
            String strReturnValue = setFileNameAndExtensionObj.getWorkflowAttachments(idfSession,strAttachmentIds);
        if(null!=idfSession){
            releaseSession(idfSession);
        }
        return strReturnValue;
    }

    /**
     * Process AMPP metafile.
     *
     * @param strArticleFolderPath the str article folder path
     * @param attachmentIds the attachment ids
     * @throws ParserConfigurationException the parser configuration exception
     * @throws SAXException the SAX exception
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws XPathExpressionException the x path expression exception
     */
    public String processFilesFromAMPP(String strArticleFolderPath, String[] attachmentIds,String strStageName) throws DfException, XPathExpressionException, ParserConfigurationException, SAXException, IOException 
    {
        String strErrorTag            = StringUtils.EMPTY;
        // The branch chosen below depends on these flags in priority order: an error XML first,
        // then a PDF without an error text or log, then any error text or log, then the default
        // A++ case.
        boolean isErrorXmlExist       = false;
        boolean isErrorExistForOnlinePdf = false;
        boolean isPdfPackageReceivedFromAMPP = false;
        idfSession  = getSession();
        String strContentType = StringUtils.EMPTY;
        try
        {
            for (String attachmentId : attachmentIds)
            {
                // Entries that are not valid object ids are skipped without an error and do not
                // affect any flag.
                if(DfId.isObjectId(attachmentId))
                {
                    IDfDocument idfDocument = (IDfDocument)idfSession.getObject(new DfId(attachmentId));
                    strContentType = idfDocument.getString("a_content_type");
                    DfLogger.debug(this, "File name : "+idfDocument.getObjectName()+" , ContentType : "+strContentType, null, null);
                    if(idfDocument!=null && !StringUtils.EMPTY.equals(idfDocument.getObjectName())) 
                    {
                        // The name is lowercased once, so the suffix and _error checks below
                        // ignore case. For example, REPORT_ERROR.XML counts as an error XML.
                        String strObjectName = idfDocument.getObjectName().toLowerCase();

                        // The first error XML ends the scan: its tag is parsed and the loop
                        // breaks. Attachments after it in the array are not examined, so their PDF
                        // or error-log flags stay unset.
                        if(strObjectName.contains("_error") && strObjectName.endsWith(".xml")) 
                        {
                            //Handling the error xml when it is sent in the first AMPP message
                            strErrorTag   = parseAMPPXml(idfDocument);
                            isErrorXmlExist = true;
                            DfLogger.debug(this, "AMPP Error Message : "+strErrorTag, null, null);
                            break;
                        }
                        else if(strObjectName.endsWith(".pdf") )
                        {
                            isPdfPackageReceivedFromAMPP = true;
                        }
                        else if((strObjectName.toLowerCase().contains("_error")) && (strObjectName.endsWith(".txt") || strObjectName.endsWith(".log"))) 
                        {
                            // A .txt or .log whose name contains _error marks the online PDF step
                            // as failed, whether or not a PDF also arrived in the same package.
                            isErrorExistForOnlinePdf = true;
                        }
                    }
                }
            }

            // Each branch below asks for the audit task that matches one task action for AMPP
            // input packages. APP is used for the error XML and the plain styled-document case,
            // and PDF for both PDF outcomes. An empty task name leads to the discard branch
            // further down.
            ActionAudits actionAudits = new ActionAudits();
            IDfFolder articleFolder = idfSession.getFolderByPath(strArticleFolderPath);
            String strTaskName = StringUtils.EMPTY;
            if(isErrorXmlExist)
            {
                DfLogger.debug(this, "Error xml received in 1st package", null, null);
                strTaskName =  actionAudits.getTaskNameForSystemAudit(idfSession, articleFolder.getObjectId().getId(), TaskActions.APP.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.AMPP.getSystemName(),PackageTypes.INPUT.getPackageName());
            }
            else if(isPdfPackageReceivedFromAMPP && !isErrorExistForOnlinePdf)
            {
                DfLogger.debug(this, "PDF package received", null, null);
                strTaskName =  actionAudits.getTaskNameForSystemAudit(idfSession, articleFolder.getObjectId().getId(), TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.AMPP.getSystemName(),PackageTypes.INPUT.getPackageName());
            }
            else if((isPdfPackageReceivedFromAMPP && isErrorExistForOnlinePdf) || isErrorExistForOnlinePdf)
            {//If PDF is received with error message
                // The condition reduces to isErrorExistForOnlinePdf alone, so an error text or log
                // selects this branch with or without a PDF.
                DfLogger.debug(this, "PDF package received with error file", null, null);
                strTaskName =  actionAudits.getTaskNameForSystemAudit(idfSession, articleFolder.getObjectId().getId(), TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.AMPP.getSystemName(),PackageTypes.INPUT.getPackageName());
            }
            else
            {
                // Reached when no error XML, PDF or error log was seen, including when no
                // attachment id in the array was a valid object id.
                DfLogger.debug(this, "A++ package received", null, null);
                strTaskName =  actionAudits.getTaskNameForSystemAudit(idfSession, articleFolder.getObjectId().getId(), TaskActions.APP.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.AMPP.getSystemName(),PackageTypes.INPUT.getPackageName());
            }

            // With a task found, content types are set on the attachments first, then the audit is
            // closed and a status line is returned. Because of this order, the attachments are
            // already processed if closing the audit throws afterwards.
            if(!StringUtils.isEmpty(strTaskName))
            {
                ProcessAMPPReceivedFiles processAMPPReceivedFiles = new ProcessAMPPReceivedFiles();
                processAMPPReceivedFiles.setAttachmentsContentTypeForAMPP(idfSession, attachmentIds,strArticleFolderPath, strStageName);
                // Every status line starts with the current time in the pattern MM/dd/yyyy hh:mm
                // a, in the time zone named IST, followed by a space and the message text.
                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
                Calendar cal          = Calendar.getInstance();
                TimeZone istTimeZone  = TimeZone.getTimeZone("IST");
                dateFormat.setTimeZone(istTimeZone);

                if(isErrorXmlExist)
                {
                    DfLogger.debug(this, "Closing audit for  : "+articleFolder.getObjectName()+" | strTaskName : "+strTaskName +" | TaskActions : "+TaskActions.APP.getTaskAction()+" | TaskType : "+TaskType.AUTO.getTaskType() +" | CompletionType : "+CompletionType.FAILED.getCompletionType(), null, null);
                    actionAudits.closeActionAuditIntSystem(idfSession, articleFolder.getObjectId().getId(), strTaskName, TaskActions.APP.getTaskAction(), TaskType.AUTO.getTaskType(), CompletionType.FAILED.getCompletionType(),PackageTypes.INPUT.getPackageName(),Systems.AMPP.getSystemName(),StringUtils.EMPTY);
                    // The message text comes from getAmppArticleStatus. An unrecognised or empty
                    // tag leaves only the timestamp and a trailing space.
                    return dateFormat.format(cal.getTime())+" "+getAmppArticleStatus(strErrorTag);
                }
                else if(isPdfPackageReceivedFromAMPP && !isErrorExistForOnlinePdf)
                {
                    DfLogger.debug(this, "Closing audit for  : "+articleFolder.getObjectName()+" | strTaskName : "+strTaskName +" | TaskActions : "+TaskActions.PDF.getTaskAction()+" | TaskType : "+TaskType.AUTO.getTaskType() +" | CompletionType : "+CompletionType.SUCCESS.getCompletionType(), null, null);
                    actionAudits.closeActionAuditIntSystem(idfSession, articleFolder.getObjectId().getId(), strTaskName, TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), CompletionType.SUCCESS.getCompletionType(),PackageTypes.INPUT.getPackageName(),Systems.AMPP.getSystemName(),StringUtils.EMPTY);
                    return (dateFormat.format(cal.getTime()))+" "+"OnlinePDF received from AMPP, AMPP task completed";
                }
                else if((isPdfPackageReceivedFromAMPP && isErrorExistForOnlinePdf) || isErrorExistForOnlinePdf)
                {
                    DfLogger.debug(this, "Closing audit for  : "+articleFolder.getObjectName()+" | strTaskName : "+strTaskName +" | TaskActions : "+TaskActions.PDF.getTaskAction()+" | TaskType : "+TaskType.AUTO.getTaskType() +" | CompletionType : "+CompletionType.FAILED.getCompletionType(), null, null);
                    actionAudits.closeActionAuditIntSystem(idfSession, articleFolder.getObjectId().getId(), strTaskName, TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), CompletionType.FAILED.getCompletionType(),PackageTypes.INPUT.getPackageName(),Systems.AMPP.getSystemName(),StringUtils.EMPTY);
                    return (dateFormat.format(cal.getTime()))+" "+"Error in OnlinePDF creation through AMPP, Check the error log";

                }
                else
                {
                    DfLogger.debug(this, "Closing audit for  : "+articleFolder.getObjectName()+" | strTaskName : "+strTaskName +" | TaskActions : "+TaskActions.APP.getTaskAction()+" | TaskType : "+TaskType.AUTO.getTaskType() +" | CompletionType : "+CompletionType.SUCCESS.getCompletionType(), null, null);
                    actionAudits.closeActionAuditIntSystem(idfSession, articleFolder.getObjectId().getId(), strTaskName, TaskActions.APP.getTaskAction(), TaskType.AUTO.getTaskType(), CompletionType.SUCCESS.getCompletionType(),PackageTypes.INPUT.getPackageName(),Systems.AMPP.getSystemName(),StringUtils.EMPTY);
                    return (dateFormat.format(cal.getTime()))+" "+"Styled document and article xml received from AMPP with success log for content check, waiting for OnlinePDF";
                }
            }
            else {
                // No task matched, so every id in the array, valid or not, is passed to
                // deleteObjects, and an empty string is returned. Callers can tell this outcome
                // apart by the empty result.
                DfLogger.error(this, "Unexpected package received. Discarding package", null, null);
                deleteObjects(attachmentIds,idfSession);
                return StringUtils.EMPTY;
            }
        }
        finally
        {
            // Runs on every path, including the early returns inside the branches above and any
            // exception from parsing, auditing or deletion.
            if(null!=idfSession)
            {
                releaseSession(idfSession);
            }
        }
    }

    /**
     * Delete objects.
     *
     * @param strAttachments The attachments to be deleted
     * @param session The current session
     */
    private void deleteObjects(String[] strAttachments, IDfSession session) throws DfException 
    {
        // Builds one DQL delete over all ids. For ids x and y'z the text is delete dm_sysobject
        // objects where r_object_id in('x','y''z'). Each single quote is doubled so it stays
        // inside its literal. An empty array produces in() in the query text.
        DfLogger.debug(this, "deleteObjects called :: "+Arrays.toString(strAttachments), null, null);
        IDfQuery deleteQry = new DfQuery();
        IDfCollection coll= null;
        StringBuilder strDql= new StringBuilder("delete dm_sysobject objects where r_object_id in(");
        int count= 0;
        for (String strAttachment : strAttachments) {
            if (count>0) {
                strDql.append(",");
            }
            strDql.append("'"+StringUtils.replace(strAttachment, "'", "''")+"'");
            count++;
        }
        strDql.append(")");
        deleteQry.setDQL(strDql.toString());
        try {
            // DF_EXEC_QUERY runs the statement as a non-read query. The returned collection is
            // closed in the finally block.
            coll= deleteQry.execute(session, IDfQuery.DF_EXEC_QUERY);
        }
        catch (DfException e) {
            // Failures are logged with their stack trace and rethrown, so the calling handler
            // stops and its own finally block releases the session.
            DfLogger.error(this, e.getStackTraceAsString(), null, null);
            throw e;
        }
        finally {
            // Only a collection that is still open is closed. A failure while closing is logged
            // and rethrown.
            if(null!=coll && coll.getState()!=IDfCollection.DF_CLOSED_STATE) {
                try {
                    coll.close();		
                }
                catch (Exception e) {
                    DfLogger.error(this, e.getMessage(), null, null);
                    throw e;		
                }
            }
        }

    }

    /**
     * Gets the article status message for the AMPP error tag.
     *
     * @param strErrorTag
     * @return
     */
    public String getAmppArticleStatus(String strErrorTag) 
    {
        DfLogger.debug(this, strErrorTag, null, null);
        // Compares the tag case-insensitively against seven fixed names, in order, and returns the
        // first matching message. For example, a tag of StylingError yields the styling error
        // message. A null, empty or unknown tag returns an empty string. Some messages begin with
        // a space, which then follows the separator space the caller adds.
        if(null!=strErrorTag && !"".equals(strErrorTag) && strErrorTag.equalsIgnoreCase("articlexmlissue"))
        {
            return " Issue found in article xml, please correct the styled document and resend the package to AMPP";
        }
        else if(null!=strErrorTag && !"".equals(strErrorTag) && strErrorTag.equalsIgnoreCase("corruptsmanuscript"))
        {
            return "Manuscript file was corrupt, please resend the package to AMPP";
        }
        else if(null!=strErrorTag && !"".equals(strErrorTag) && strErrorTag.equalsIgnoreCase("corruptpackage"))
        {
            return " Package sent to AMPP was corrupt, please resend the package";
        }
        else if(null != strErrorTag && !"".equals(strErrorTag) && strErrorTag.equalsIgnoreCase("jobsheetissue"))
        {
            return "Jobsheet xml was corrupt, please resend the package to AMPP";
        } 
        else if(null!=strErrorTag && !"".equals(strErrorTag) && strErrorTag.equalsIgnoreCase("stylingerror"))
        {
            return "Styling error found, please correct the styled document and resend the package to AMPP";
        }
        else if(null!=strErrorTag && !"".equals(strErrorTag) && strErrorTag.equalsIgnoreCase("contentcheckerserviceerror"))
        {
            return "The content checker service was down, article xml has not been validated";
        }
        else if(null!=strErrorTag && !"".equals(strErrorTag) && strErrorTag.equalsIgnoreCase("contentcheckererror"))
        {
            return "Error in content check, please check the content checker error log received from AMPP";
        }
        return "";
    }
    
    /**
     * Parses the AMPP error xml.
     *
     * @param idfDocument The error xml
     * @return The error tag
     * @throws ParserConfigurationException the parser configuration exception
     * @throws SAXException the SAX exception
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws XPathExpressionException the x path expression exception
     */
    private String parseAMPPXml(IDfDocument idfDocument) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, DfException 
    {
        // Reads the content of the error XML, finds the messages element and returns the name of
        // the last element child whose first text reads yes in any case. For example, with
        // children corruptpackage holding no and stylingerror holding YES, the result is
        // stylingerror.
        DocumentBuilderFactory docb = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBldr     = null;
        // This is an absolute path, so the tag is found only when messages is the document root.
        // Any other root leaves the result empty.
        String xPathName            = "/messages";
        NodeList nodeList           = null;
        String strErrorTag          = StringUtils.EMPTY;
        try
        {
            DfLogger.debug(this, "parseAMPPXml called with argument : "+idfDocument.getObjectName(), null, null);
            //No external entities or DTDs are resolved
            docb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            docb.setExpandEntityReferences(false);
            docBldr             = docb.newDocumentBuilder();
            XPath xPath         = XPathFactory.newInstance().newXPath();
            // The repository document's content stream is parsed directly. Parse and read failures
            // are caught below, logged and rethrown.
            Document doc        = docBldr.parse(idfDocument.getContent());
            Node node           = (Node)xPath.compile(xPathName).evaluate(doc,XPathConstants.NODE);
            if(null!=node)
            {
                nodeList            = node.getChildNodes();
                for (int i=0;null!=nodeList && i<nodeList.getLength();i++)
                {
                    Node nod = nodeList.item(i);

                    // Text and comment nodes between elements are skipped. Each element child must
                    // have a first child node, because its value is read directly. That value is
                    // compared as it stands, so yes with surrounding whitespace does not match.
                    if (nod.getNodeType() == Node.ELEMENT_NODE)
                    {
                        DfLogger.debug(this, nodeList.item(i).getNodeName()+" : "+nod.getFirstChild().getNodeValue(), null, null);
                        if("yes".equalsIgnoreCase(nod.getFirstChild().getNodeValue()))
                        {
                            // Later matches overwrite earlier ones, so when several flags read
                            // yes, the last one in document order wins.
                            strErrorTag = nodeList.item(i).getNodeName();
                        }
                    }
                }
            }
            return strErrorTag;
        }
        catch (ParserConfigurationException e)
        {
            // Each exception type is logged by its message and rethrown unchanged, so
            // processFilesFromAMPP receives the original type.
            DfLogger.error(this, e.getMessage(), null, null);
            throw e;
        }
        catch (SAXException e)
        {
            DfLogger.error(this, e.getMessage(), null, null);
            throw e;
        }
        catch (IOException e)
        {
            DfLogger.error(this, e.getMessage(), null, null);
            throw e;
        }
        catch (XPathExpressionException e)
        {
            DfLogger.error(this, e.getMessage(), null, null);
            throw e;
        }
        catch (DfException e) {
            DfLogger.error(this, e.getStackTraceAsString(), null, null);
            throw e;
        }
    }
    
    /**
     * Process files from breeze.
     *
     * @param strArticleFolderID the article folder ID
     * @param attachmentIds the new attachment ids
     * @return The article status
     * @throws DfException
     */
    public String processFilesFromBreezeIssueBuilding(String strArticleFolderID, String[] attachmentIds,String strArticleName) throws DfException, ParseException 
    {
	DfLogger.debug(this, "processFilesFromBreezeIssueBuilding called :: strArticleFolderID : "+ strArticleFolderID+" , attachmentIds  :"+Arrays.toString(attachmentIds)+" , strArticleName : "+strArticleName, null, null);
	try {
	    idfSession = getSession();
	    // Unlike processFilesFromBreeze, this path looks up no audit task and deletes nothing. The
	    // helper receives the folder id and article name, and its status string is returned as it
	    // is.
	    ProcessBreezeReceivedFiles processBreezeReceivedFiles = new ProcessBreezeReceivedFiles();
	    return processBreezeReceivedFiles.setAttachmentsContentTypeIssueForBreeze(idfSession, attachmentIds,strArticleFolderID,strArticleName);
	    
	}
	finally
	{
	    if(null!=idfSession)
	    {
		releaseSession(idfSession);
	    }
	}
    }

    /**
     * Process files from breeze.
     *
     * @param strArticleFolderPath the article folder path
     * @param attachmentIds the new attachment ids
     * @return The article status
     * @throws DfException
     */
    public String processFilesFromBreeze(String strArticleFolderPath, String[] attachmentIds, String strStageName) throws DfException 
    {
	String strStatus="";
	DfLogger.debug(this, "processFilesFromBreezeIssueBuilding called :: strArticleFolderPath : "+ strArticleFolderPath+" , attachmentIds  :"+Arrays.toString(attachmentIds)+" , strStageName : "+strStageName, null, null);
	try {
	    idfSession = getSession();
	    ActionAudits actionAudits = new ActionAudits();
	    // The folder is looked up by path and must exist, because its object id is read straight
	    // away to find the PDF input audit task for Breeze.
	    IDfFolder articleFolder = idfSession.getFolderByPath(strArticleFolderPath);
	    String strTaskName = actionAudits.getTaskNameForSystemAudit(idfSession, articleFolder.getObjectId().getId(), TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.BREEZE.getSystemName(),PackageTypes.INPUT.getPackageName());
	    if(StringUtils.isNotEmpty(strTaskName)) {
		ProcessBreezeReceivedFiles processBreezeReceivedFiles = new ProcessBreezeReceivedFiles();
		// The helper's status string is stored in the folder's article_status attribute and saved
		// before the audit is closed, then it is also returned to the caller.
		strStatus= processBreezeReceivedFiles.setAttachmentsContentTypeForBreeze(idfSession, attachmentIds,strArticleFolderPath,strStageName);
		articleFolder.setString("article_status", strStatus);
		articleFolder.save();
		DfLogger.debug(this, "Closing audit for  : "+articleFolder.getObjectName()+" | strTaskName : "+strTaskName +" | TaskActions : "+TaskActions.PDF.getTaskAction()+" | TaskType : "+TaskType.AUTO.getTaskType() +" | CompletionType : "+CompletionType.SUCCESS.getCompletionType(), null, null);
		actionAudits.closeActionAuditIntSystem(idfSession, articleFolder.getObjectId().getId(), strTaskName, TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), CompletionType.SUCCESS.getCompletionType(),PackageTypes.INPUT.getPackageName(),Systems.BREEZE.getSystemName(),StringUtils.EMPTY);
	    }
	    else
	    {
		DfLogger.error(this, "Unexpected package received, discarding package : "+articleFolder.getObjectName(), null, null);
		// On this path strStatus stays empty, so the method returns an empty string after deleting
		// the attachments.
		deleteObjects(attachmentIds,idfSession);
	    }
	}
	finally
	{
	    if(null!=idfSession)
	    {
		releaseSession(idfSession);
	    }
	}
	return strStatus;
    }
    
    /**
     * Process messages from breeze.
     *
     * @param strArticleFolderPath the article folder path
     * @param attachmentIds the new attachment ids
     * @return The status code
     * @throws DfException the df exception
     * @throws XPathExpressionException 
     * @throws IOException 
     * @throws SAXException 
     * @throws ParserConfigurationException 
     */
    public int processMessagesFromBreeze(String strArticleFolderPath, String[] attachmentIds,String strStageName) throws DfException, XPathExpressionException, ParserConfigurationException, SAXException, IOException 
    {
	DfLogger.debug(this, "processFilesFromBreezeIssueBuilding called :: strArticleFolderPath : "+ strArticleFolderPath+" , attachmentIds  :"+Arrays.toString(attachmentIds)+" , strStageName : "+strStageName, null, null);
	// Stays 0 when no audit task matches and the attachments are deleted. Otherwise it holds the
	// code the helper returned.
	int statusCode= 0;
	try {
	    idfSession = getSession();
	    ActionAudits actionAudits = new ActionAudits();
	    IDfFolder articleFolder = idfSession.getFolderByPath(strArticleFolderPath);
	    String strTaskName = actionAudits.getTaskNameForSystemAudit(idfSession, articleFolder.getObjectId().getId(), TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.BREEZE.getSystemName(),PackageTypes.INPUT.getPackageName());
	    if(StringUtils.isNotEmpty(strTaskName)) {
		ProcessBreezeReceivedFiles processBreezeReceivedFiles = new ProcessBreezeReceivedFiles();
		statusCode= processBreezeReceivedFiles.setErrorXmlContentTypeForBreeze(idfSession, attachmentIds,strArticleFolderPath,strStageName);
		DfLogger.debug(this, "Closing audit for  : "+articleFolder.getObjectName()+" | strTaskName : "+strTaskName +" | TaskActions : "+TaskActions.PDF.getTaskAction()+" | TaskType : "+TaskType.AUTO.getTaskType() +" | CompletionType : "+CompletionType.FAILED.getCompletionType(), null, null);
		// Messages from Breeze close the PDF audit as FAILED whatever code the helper returned.
		actionAudits.closeActionAuditIntSystem(idfSession, articleFolder.getObjectId().getId(), strTaskName, TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), CompletionType.FAILED.getCompletionType(),PackageTypes.INPUT.getPackageName(),Systems.BREEZE.getSystemName(),StringUtils.EMPTY);
	    }
	    else
	    {
		DfLogger.error(this, "Unexpected package received, discarding package : "+articleFolder.getObjectName(), null, null);
		deleteObjects(attachmentIds,idfSession);
	    }
	}
	finally
	{
	    if(null!=idfSession)
	    {
		releaseSession(idfSession);
	    }
	}
	return statusCode;
    }
    
    /**
     * Process messages from breeze issue building.
     *
     * @param strArticleFolderID the str article folder id
     * @param attachmentIds the attachment ids
     * @param strArticleName the str article name
     * @return the int
     * @throws DfException the df exception
     * @throws XPathExpressionException 
     * @throws IOException 
     * @throws SAXException 
     * @throws ParserConfigurationException 
     */
    public int processMessagesFromBreezeIssueBuilding(String strArticleFolderID, String[] attachmentIds,String strArticleName) throws DfException, XPathExpressionException, ParserConfigurationException, SAXException, IOException 
    {
	DfLogger.debug(this, "processFilesFromBreezeIssueBuilding called :: strArticleFolderID : "+ strArticleFolderID+" , attachmentIds  :"+Arrays.toString(attachmentIds)+" , strArticleName : "+strArticleName, null, null);
	
	try 
	{
	    idfSession = getSession();
	    ProcessBreezeReceivedFiles processBreezeReceivedFiles = new ProcessBreezeReceivedFiles();
	    // The helper's code is returned as it is, with no audit lookup and no deletion on this
	    // path.
	    return processBreezeReceivedFiles.setErrorXmlContentTypeForBreezeIssueBuilding(idfSession, attachmentIds,strArticleFolderID,strArticleName);
	}
	finally
	{
	    if(null!=idfSession)
	    {
		releaseSession(idfSession);
	    }
	}
    }
    
    /**
     * Process messages from elf.
     *
     * @param elfMessages the elf messages
     * @param strArticleFolderPath the article folder path
     * @param attachmentIds the attachment ids
     * @param strStageName the str stage name
     * @return the string
     * @throws DfException the df exception
     * @throws XPathExpressionException 
     * @throws IOException 
     * @throws SAXException 
     * @throws ParserConfigurationException 
     */
    public String processMessagesFromElf(AmppMessages elfMessages, String strArticleFolderPath, String[] attachmentIds,String strStageName) throws DfException, XPathExpressionException, ParserConfigurationException, SAXException, IOException 
    {
	String strStatus="";
	// elfMessages must not be null, because its toString is called for this log line before any
	// other work.
	DfLogger.debug(this, "processFilesFromBreezeIssueBuilding called :: elfMessages : "+ elfMessages.toString()+" , attachmentIds  :"+Arrays.toString(attachmentIds)+" , strStageName : "+strStageName, null, null);
	try {
	    idfSession = getSession();
	    ActionAudits actionAudits = new ActionAudits();
	    IDfFolder articleFolder = idfSession.getFolderByPath(strArticleFolderPath);
	    // ELF packages are matched against the IMAGE action for ELF input packages, here and in
	    // processFilesFromElf.
	    String strTaskName = actionAudits.getTaskNameForSystemAudit(idfSession, articleFolder.getObjectId().getId(), TaskActions.IMAGE.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.ELF.getSystemName(),PackageTypes.INPUT.getPackageName());
	    if(StringUtils.isNotEmpty(strTaskName)) {
		ProcessAMPPReceivedFiles processAMPPReceivedFiles= new ProcessAMPPReceivedFiles();
		// Content types are set through the ELF variant of the AMPP helper. The status returned
		// afterwards depends only on elfMessages, not on the attachments.
		processAMPPReceivedFiles.setAttachmentsContentTypeForElf(idfSession, attachmentIds,strArticleFolderPath,strStageName);
		strStatus= getElfArticleStatus(elfMessages);
		DfLogger.debug(this, "Closing audit for  : "+articleFolder.getObjectName()+" | strTaskName : "+strTaskName +" | TaskActions : "+TaskActions.IMAGE.getTaskAction()+" | TaskType : "+TaskType.AUTO.getTaskType() +" | CompletionType : "+CompletionType.FAILED.getCompletionType(), null, null);
		// The audit is closed as FAILED whenever a task was found, whether or not
		// getElfArticleStatus returned a message.
		actionAudits.closeActionAuditIntSystem(idfSession, articleFolder.getObjectId().getId(), strTaskName, TaskActions.IMAGE.getTaskAction(), TaskType.AUTO.getTaskType(), CompletionType.FAILED.getCompletionType(),PackageTypes.INPUT.getPackageName(),Systems.ELF.getSystemName(),StringUtils.EMPTY);
	    }
	    else
	    {
		DfLogger.error(this, "Unexpected package received, discarding package : "+articleFolder.getObjectName(), null, null);
		deleteObjects(attachmentIds,idfSession);
	    }
	}
	finally
	{
	    if(null!=idfSession)
	    {
		releaseSession(idfSession);
	    }
	}
	return strStatus;
    }
    
    public String getElfArticleStatus(AmppMessages elfMessages) {
	DfLogger.debug(this, elfMessages.toString(), null, null);
	// Only the corrupt-package flag is checked, case-insensitively. A value of Yes returns the
	// corrupt-package message; null, empty or any other value returns an empty string.
	if(null!=elfMessages.getStrCorruptPackage() && !"".equals(elfMessages.getStrCorruptPackage()) && elfMessages.getStrCorruptPackage().equalsIgnoreCase("yes")) {
	    return  " Package sent to ELF was corrupt, please resend the package";
	}
	return "";
    }
    
    /**
     * Process files from elf.
     *
     * @param strWorkflowId the str workflow id
     * @param strArticleFolderPath the article folder path
     * @param attachmentIds the attachment ids
     * @param strStageName the str stage name
     * @throws DfException the df exception
     * @throws XPathExpressionException 
     * @throws IOException 
     * @throws SAXException 
     * @throws ParserConfigurationException 
     */
    public void processFilesFromElf(String strWorkflowId, String strArticleFolderPath, String[] attachmentIds,String strStageName) throws DfException, XPathExpressionException, ParserConfigurationException, SAXException, IOException 
    {
	DfLogger.debug(this, "processFilesFromElf called :: strWorkflowId : "+ strWorkflowId+" , attachmentIds  :"+Arrays.toString(attachmentIds)+" , strStageName : "+strStageName, null, null);
	
	try {
	    idfSession = getSession();
	    ActionAudits actionAudits = new ActionAudits();
	    IDfFolder articleFolder = idfSession.getFolderByPath(strArticleFolderPath);
	    String strTaskName = actionAudits.getTaskNameForSystemAudit(idfSession, articleFolder.getObjectId().getId(), TaskActions.IMAGE.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.ELF.getSystemName(),PackageTypes.INPUT.getPackageName());
	    if(StringUtils.isNotEmpty(strTaskName)) {
		ProcessELFReceivedFiles process = new ProcessELFReceivedFiles();
		// ProcessELFReceivedFiles does the file handling. The audit is recorded as SUCCESS only if
		// that call returns without throwing, and no status is handed back to the caller.
		process.processFilesFromElf(idfSession, attachmentIds,strArticleFolderPath,strStageName);
		DfLogger.debug(this, "Closing audit for  : "+articleFolder.getObjectName()+" | strTaskName : "+strTaskName +" | TaskActions : "+TaskActions.IMAGE.getTaskAction()+" | TaskType : "+TaskType.AUTO.getTaskType() +" | CompletionType : "+CompletionType.SUCCESS.getCompletionType(), null, null);
		actionAudits.closeActionAuditIntSystem(idfSession, articleFolder.getObjectId().getId(), strTaskName, TaskActions.IMAGE.getTaskAction(), TaskType.AUTO.getTaskType(), CompletionType.SUCCESS.getCompletionType(),PackageTypes.INPUT.getPackageName(),Systems.ELF.getSystemName(),StringUtils.EMPTY);
	    }
	    else
	    {
		DfLogger.error(this, "Unexpected package received, discarding package : "+articleFolder.getObjectName(), null, null);
		deleteObjects(attachmentIds,idfSession);
	    }
	}
	finally
	{
	    if(null!=idfSession)
	    {
		releaseSession(idfSession);
	    }
	}
	
    }
    
    /**
     * Parses the elf metadata xml.
     *
     * @param logObject the log object
     * @throws ParserConfigurationException the parser configuration exception
     * @throws SAXException the SAX exception
     * @throws IOException Signals that an I/O exception has occurred.
     * @throws XPathExpressionException the x path expression exception
     * @throws DfException the df exception
     */
    private void parseElfMetadataXml(IDfDocument logObject) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, DfException 
    {
        // For each Image element, appends one map to each of webList, printList and onlineList.
        // After a call on a fresh instance, all three lists hold as many entries as there are
        // Image elements.
        DocumentBuilderFactory docb = DocumentBuilderFactory.newInstance();
        //No external entities or DTDs are resolved
        docb.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        docb.setExpandEntityReferences(false);
        DocumentBuilder docBldr     = null;
        docBldr = docb.newDocumentBuilder();
        Document doc                = docBldr.parse(logObject.getContent());
        Element element             = doc.getDocumentElement();
        // getElementsByTagName collects every Image element below the root at any depth, so the
        // loop runs once per Image, in document order.
        NodeList nodeLst            = element.getElementsByTagName("Image");
        XPath xPath                 = XPathFactory.newInstance().newXPath();
        String strXpathValue        = "";
        String strXpathPrefix       = "(//";
        String strXpathSuffix       = ")";
        // cnt starts at 1 because XPath positions are 1-based. (//Web/X)[cnt] picks the cnt-th X
        // among all Web sections in the document, not the X inside the cnt-th Image. The maps
        // therefore line up with Image elements only when each Image has one of each section and
        // each section one of each element. For example, with two Images, cnt 2 reads
        // (//Web/Error)[2].
        for(int cnt = 1;cnt <= nodeLst.getLength();cnt ++)
        {
            /*
             * For the cnt-th Image, reads (//Web/<name>)[cnt], (//Print/<name>)[cnt]
             * and (//Online/<name>)[cnt] plus their Error and Warning values
             * into the webList, printList and onlineList entries.
             */

            Map<String,String> webMetadataValues    = new HashMap<String,String>();
            Map<String,String> printMetadataValues  = new HashMap<String,String>();
            Map<String,String> onlineMetadataValues = new HashMap<String,String>();
            //For Web metadata
            strXpathValue = "";
            for(String elementName:IConstants.STR_ARR_WEB_XPATHS)
            {
                // Evaluating to a string gives an empty string when the path matches nothing, so a
                // missing element is stored as an empty value rather than left out of the map.
                strXpathValue = xPath.compile("(//Web/"+elementName+")"+"["+cnt+"]").evaluate(doc);
                webMetadataValues.put(elementName, strXpathValue);
                DfLogger.debug(this, "Web metadata : "+strXpathValue, null, null);
            }

            //For Error
            String strWebError = xPath.compile("(//Web/Error)["+cnt+"]").evaluate(doc);
            DfLogger.debug(this, "Xpath : "+"(//Web/Error)["+cnt+"]"+" , Value : "+strWebError, null, null);
            webMetadataValues.put("Error", strWebError);

            //For Warning
            String strWebWarning = xPath.compile("(//Web/Warning)["+cnt+"]").evaluate(doc);
            DfLogger.debug(this, "Xpath : "+"(//Web/Warning)["+cnt+"]"+" , Value : "+strWebWarning, null, null);
            webMetadataValues.put("Warning", strWebWarning);

            //For print metadata
            strXpathValue = "";
            for(String elementName:IConstants.STR_ARR_PRINT_XPATHS)
            {
                strXpathValue = xPath.compile("(//Print/"+elementName+")"+"["+cnt+"]").evaluate(doc);
                printMetadataValues.put(elementName, strXpathValue);
                DfLogger.debug(this, "Print metadata : "+strXpathValue, null, null);
            }

            //For Error
            String strPrintError = xPath.compile("(//Print/Error)["+cnt+"]").evaluate(doc);
            DfLogger.debug(this, "Xpath : "+"(//Print/Error)["+cnt+"]"+" , Value : "+strPrintError, null, null);
            printMetadataValues.put("Error", strPrintError);

            //For Warning
            String strPrintWarning = xPath.compile("(//Print/Warning)["+cnt+"]").evaluate(doc);
            DfLogger.debug(this, "(//Print/Warning)["+cnt+"]"+" , Value :"+strPrintWarning, null, null);
            printMetadataValues.put("Warning", strPrintWarning);

            //For Online metadata
            strXpathValue = "";
            // Online values are read with the Web element-name list, so the online map carries the
            // same element keys as the web map.
            for(String elementName:IConstants.STR_ARR_WEB_XPATHS)
            {
                strXpathValue = xPath.compile("(//Online/"+elementName+")"+"["+cnt+"]").evaluate(doc);
                onlineMetadataValues.put(elementName, strXpathValue);
                DfLogger.debug(this, "Online metadata : "+strXpathValue, null, null);
            }

            //For Error
            String strOnlineError = xPath.compile("(//Online/Error)["+cnt+"]").evaluate(doc);
            DfLogger.debug(this, "(//Online/Error)["+cnt+"]"+" , Value :"+strOnlineError, null, null);
            onlineMetadataValues.put("Error", strOnlineError);

            //For Warning
            String strOnlineWarning = xPath.compile("(//Online/Warning)["+cnt+"]").evaluate(doc);
            DfLogger.debug(this, "(//Online/Warning)["+cnt+"]"+" , Value :"+strOnlineWarning, null, null);
            onlineMetadataValues.put("Warning", strOnlineWarning);

            // The three lists are appended together, keeping index i of each list tied to the i-th
            // Image element.
            webList.add(webMetadataValues);
            printList.add(printMetadataValues);
            onlineList.add(onlineMetadataValues);
        }

    }
    
    /**
     * Copies the 200 page layout attachments to 300 work folder
     * @param str300FolderPath
     * @param str300WorkFolderId
     * @param strArticleName
     * @throws DfException
     */
    public void addStage300Attachments(String str300FolderPath, String str300WorkFolderId, String strArticleName) throws DfException {
    	
	// Finds the article folder by name and takes its first path plus Prepare Content/Delivery as
	// the source. It copies every ajwf_workitem directly in that folder whose name does not
	// contain jobsheet into the folder at str300FolderPath, then renames the copies for eProofing.
	idfSession = getSession();
    	DfLogger.debug(this , utilObj.getSpaces()+"str300FolderPath : "+str300FolderPath , null , null);
    	DfLogger.debug(this , utilObj.getSpaces()+"str300WorkFolderId : "+str300WorkFolderId , null , null);
    	DfLogger.debug(this , utilObj.getSpaces()+"strArticleName : "+strArticleName , null , null);
    	
    	IDfQuery idfQryArticleFolder 	= new DfQuery();
    	IDfCollection idfCollArticle	= null;
    	IDfCollection idfCollDelivery	= null;
    	String strDeliveryFolderPath	= "";
    	IDfId articleId					= null;
    	
    	// The name is matched exactly, with single quotes doubled. If several folders share the
    	// name, the loop below keeps the last id returned.
    	idfQryArticleFolder.setDQL("select r_object_id from ajwf_article_folder where object_name ='"+StringUtils.replace(strArticleName, "'", "''")+"'");
    	DfLogger.debug(this , utilObj.getSpaces()+"300 Article Folder Dql : "+idfQryArticleFolder.getDQL() ,null, null);
    	
    	try
    	{
	    	idfCollArticle = idfQryArticleFolder.execute(idfSession, IDfQuery.READ_QUERY);
	    	while(idfCollArticle.next())
			{
	    		articleId = idfCollArticle.getId("r_object_id");
			}
	    	// When no folder matches, articleId stays null and the method stops with a
	    	// RuntimeException. The finally block still closes the query collection and releases
	    	// the session.
	    	if(null==articleId || "".equals(articleId))
			{
				throw new RuntimeException("Article folder not found for : "+strArticleName);
			}
	    	IDfFolder articleFolderObj = (IDfFolder)idfSession.getObject(articleId);
	    	// Index 0 selects the folder's first path. For a folder at /Cabinet/Art, the source
	    	// becomes /Cabinet/Art/Prepare Content/Delivery.
	    	strDeliveryFolderPath = articleFolderObj.getFolderPath(0);
		strDeliveryFolderPath = strDeliveryFolderPath+"/"+"Prepare Content"+""+"/Delivery";
		DfLogger.debug(this , utilObj.getSpaces()+"Delivery Folder Path : "+strDeliveryFolderPath , null , null);
	    	// FOLDER without the descend keyword matches only objects directly inside the Delivery
	    	// folder, not in its subfolders. lower makes the jobsheet exclusion ignore case.
	    	String strDql = "select r_object_id,i_vstamp,r_object_type,r_aspect_name,i_is_replica,i_is_reference from ajwf_workitem where " 
	    	    					+"FOLDER('"+strDeliveryFolderPath+"') and "
	    	    					+"lower(object_name) not like '%jobsheet%'";
		DfLogger.debug(this , utilObj.getSpaces()+"300 Contents Dql : "+strDql , null , null);
    	    	
    		// Each match is returned as a repository object and cast to IDfDocument below, so
    		// every ajwf_workitem found must be a document type or the cast fails.
    		IDfEnumeration idfEnumr = idfSession.getObjectsByQuery(strDql , null);
    		IDfClientX clientx = new DfClientX();
    		IDfCopyOperation copyOp = clientx.getCopyOperation();
			// Looked up through getFolderIdFromPath, which opens and releases a session of its own
			// while idfSession stays open.
			IDfId folderId = getFolderIdFromPath(str300FolderPath);
    		while(idfEnumr.hasMoreElements())
    		{
	   		IDfDocument contentObj = (IDfDocument)idfEnumr.nextElement();
				if(null!=contentObj)
				{
					DfLogger.debug(this , utilObj.getSpaces()+"Found delivery docs from stage 200 : "+contentObj.getObjectId(), null, null);
		   		copyOp.add(contentObj);
				}
    		}
    		// All collected documents are copied to the destination folder in one operation when
    		// execute runs. The copy preference and the destination must be set before that call.
    		copyOp.setCopyPreference(2);
    		copyOp.setDestinationFolderId(folderId);
    		
    		// execute reports overall success. On success the copies are renamed using the article
    		// name prefix and the 300 folder id. On failure each operation error is logged, and
    		// the method still returns normally without throwing.
    		boolean copyStatus = copyOp.execute();
    		if(copyStatus)
    		{
    			DfLogger.debug(this , getSpaces()+"Copy Operation Successfull for Stage 300" , null , null);
    			String strFileNamePrefix = getFileNamePrefix(strArticleName);
				System.out.println("Renaming Files for eProofing");
				Stage300Utils stage300Utils = new Stage300Utils();
				stage300Utils.renameFilesForEproofing(idfSession, strFileNamePrefix, folderId.getId());
				System.out.println("Files renamed successfully*****************************");
    		}
    		else
    		{
    			IDfList errorList = copyOp.getErrors();
    			for(int cnt = 0; cnt < errorList.getCount(); cnt++)
    			{
    				IDfOperationError opError = (IDfOperationError)errorList.get(cnt);
    				DfLogger.error(this, getSpaces()+"Error in Copy operation: " + opError.getErrorCode() + " - " + opError.getMessage(), null, null);
    			}
    		}
    	}
    	finally
    	{
    		// idfCollDelivery is never assigned, so only the article query collection is ever
    		// closed.
    		if(null!=idfCollArticle && idfCollArticle.getState()!=IDfCollection.DF_CLOSED_STATE) {
        		idfCollArticle.close();
        	}
    		if(null!=idfCollDelivery && idfCollDelivery.getState()!=IDfCollection.DF_CLOSED_STATE) {
    			idfCollDelivery.close();
        	}
    		if(null!=idfSession) {
    			releaseSession(idfSession);
    		}
    	}
    	
    }
    
    private String getFileNamePrefix(String strArticleName)
	{
		// Keeps the first three underscore-separated parts, so ABC_12_345_rev becomes ABC_12_345.
		// A name with fewer than two underscores throws ArrayIndexOutOfBoundsException.
		String strPrefix[] = strArticleName.split("_");
		return strPrefix[0]+"_"+strPrefix[1]+"_"+strPrefix[2];
	}
    
    /**
     * This prefix is put in front of log messages for indentation; the same as
     * {@link UtilityMethods#getSpaces()}.
     */
    public String getSpaces()
	{
		return utilObj.getSpaces();
	}
    
    public IDfId getFolderIdFromPath(String strFolderPath) throws DfException
	{
		IDfId folderId			= null;
		IDfCollection coll 		= null;
		IDfSession session			= null;
		// ANY matches a folder that has this path among the values of its repeating r_folder_path
		// attribute, and quotes in the path are doubled. The method returns null when nothing
		// matches and the last id when several rows come back.
		IDfQuery dfQry				= new DfQuery("select r_object_id from dm_folder where any r_folder_path='"+StringUtils.replace(strFolderPath, "'", "''")+"'");
		try
		{
			// This query runs on a session of its own, not on the idfSession field.
			session = getSession();
			coll = dfQry.execute(session, IDfQuery.READ_QUERY);
			while(coll.next()) 
			{
				folderId = coll.getId("r_object_id"); 
			}
		}
		finally
		{
			if(null!=coll && coll.getState()!=IDfCollection.DF_CLOSED_STATE) {
				coll.close();
			}
			if(null!=session) {
				releaseSession(session);
			}
		}
		return folderId;
	}
	
	/**
	 * Builds an HTML table as a list of fragments: an opening tag; then, for each index of
	 * articleId, a heading row, seven label and value rows and two blank spacer rows; then a
	 * closing tag. For two articles the list holds 1 + 2 × 10 + 1 = 22 strings.
	 */
	public List<String> generatIssueArticlesStr(String[] articleId, String[] articleDoi, String[] articleSequenceNum, String[] articleFirstPage, String[] articleLastPage, String[] containsColorImg, String[] colorInPrint) {
		
		//Label
		String kArticleIdLabel 			= "<tr><td><font color=#2F6AB3><b>Article ID:</b></font></td>";
		String kArticleDoiLabel			= "<tr><td><font color=#2F6AB3><b>Article DOI:</b></font></td>";
		String kArticleSeqNumLabel		= "<tr><td><font color=#2F6AB3><b>Article Sequence Number:</b></font></td>";
		String kArticleFirstPageLabel	= "<tr><td><font color=#2F6AB3><b>Article First Page:</b></font></td>";
		String kArticleLastPageLabel 	= "<tr><td><font color=#2F6AB3><b>Article Last Page:</b></font></td>";
		String kContainsColorImgLabel 	= "<tr><td><font color=#2F6AB3><b>Contains Color Images:</b></font></td>";
		String kColorInPrintLabel 		= "<tr><td><font color=#2F6AB3><b>Color In Print:</b></font></td>";
		String kArticleLabel 			= "Article ";
		
		List<String> issueArticles = new ArrayList<String>();
		try{
			
			// A null array fails here, before the table is started, and the generic handler below
			// logs and rethrows it.
			DfLogger.debug(this, "Inside generatIssueArticlesStr method, Inputs articleId :"+articleId.toString()+", articleDoi :"+articleDoi.toString()+",articleSequenceNum :"+articleSequenceNum.toString()+", articleFirstPage:"+articleFirstPage.toString()+",articleLastPage :"+articleLastPage.toString()+", containsColorImg :"+containsColorImg.toString()+", colorInPrint :"+colorInPrint.toString(), null, null);
			
			issueArticles.add("<table>");
			// The loop length comes from articleId alone. Every other array must be at least that
			// long, and any extra entries in them are ignored.
			for(int i=0 ;i< articleId.length; i++) {
				
				//Adding article label
				issueArticles.add("<tr colspan=2><td><font size=2 color=#2F6AB3><b>"+kArticleLabel+ articleSequenceNum[i]+"</b></font></td></tr>");
				
				issueArticles.add(kArticleIdLabel +"<td style=\"padding-left:35px;\">"+ articleId[i] +"</td></tr>");
				issueArticles.add(kArticleDoiLabel +"<td style=\"padding-left:35px;\">"+articleDoi[i]+"</td></tr>");
				issueArticles.add(kArticleSeqNumLabel +"<td style=\"padding-left:35px;\">"+articleSequenceNum[i]+"</td></tr>");
				issueArticles.add(kArticleFirstPageLabel +"<td style=\"padding-left:35px;\">"+articleFirstPage[i]+"</td></tr>");
				issueArticles.add(kArticleLastPageLabel +"<td style=\"padding-left:35px;\">"+articleLastPage[i]+"</td></tr>");
				issueArticles.add(kContainsColorImgLabel +"<td style=\"padding-left:35px;\">"+containsColorImg[i]+"</td></tr>");
				issueArticles.add(kColorInPrintLabel +"<td style=\"padding-left:35px;\">"+colorInPrint[i]+"</td></tr>");
				
				//Adding blank rows between two different articles
				issueArticles.add("<tr colspan=2><td></td></tr>");
				issueArticles.add("<tr colspan=2><td>&nbsp;</td></tr>");
			}
			issueArticles.add("</table>");
		}catch(ArrayIndexOutOfBoundsException aib){
			DfLogger.error(this, "Error :: One of the input array have wrong number of values, please check the length of all the array.", null, aib);
			throw aib;
		}catch(Exception e){
			DfLogger.error(this, "Error :: While forming issue articles string : ", null, e);
			throw e;
		}
		DfLogger.debug(this, "Done with the article string creation, final array :"+issueArticles.toString(), null, null);
		return issueArticles;
	}
    
}
