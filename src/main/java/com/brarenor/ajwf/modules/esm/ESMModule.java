/*
 * Reads and updates the ContainsESM flag of a jobsheet, and creates ESM XML documents, as a
 * repository module that gets a session per call and releases it in finally. The flag lives in two
 * places: the ContainsESM attribute of the ArticleInfo element in the jobsheet's XML content, and
 * the article_contains_esm attribute of the jobsheet object. getESMContainsValue loads the
 * jobsheet into an instance field that updateESMValue then reuses, so it must run first within the
 * same call.
 */
package com.brarenor.ajwf.modules.esm;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfId;
import com.brarenor.ajwf.commons.config.AcdcConfigurationObject;
import com.brarenor.ajwf.commons.dm.DMSessionManager;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Jobsheet;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMSysObjectHelper;
import com.brarenor.ajwf.commons.xml.DOMHelper;

import java.io.File;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ESMModule extends DfSingleDocbaseModule {
	
	public String getESMValue(String jobsheetOId) throws Exception{
		LOGGER.debug("ESMModule.getESMValue()");
		IDfSession session =this.getSession();			
		try {
			// A null id fails before any repository lookup, and the session is still released by
			// the finally block.
			if(jobsheetOId == null){
				throw new RuntimeException("ESM fetch failed as JObsheet OID is null");
			}
		
			return getESMContainsValue(jobsheetOId, session);
		} finally {
			releaseSession(session);
		}
		
	}
	
	public String updateESMValue(String jobsheetOId, String esmContains) throws Exception{
		LOGGER.debug("ESMModule.updateESMValue()");
		String newJobsheetId =jobsheetOId;
		File exportedXml=null;
		IDfSession session =this.getSession();			
		try {
			if(jobsheetOId == null){
				throw new RuntimeException("ESM fetch failed as JObsheet OID is null");
			}
		
			String esmContainsVal = getESMContainsValue(jobsheetOId, session);
			// When the stored value already equals the requested one, nothing is written and the
			// original id is returned.
			if(!esmContainsVal.equals(esmContains)){
			
				AcdcConfigurationObject config = new AcdcConfigurationObject(session);
				String tempdirPath = config.getTempDir();
			
				// The jobsheet content is exported to a file in the configured temp directory,
				// edited through DOM and then imported back as new content.
				exportedXml = new File(tempdirPath, DMSysObjectHelper.populateFileName(jobsheet));
				jobsheet.getFile(exportedXml.getAbsolutePath());
		
				DOMHelper dom = new DOMHelper(exportedXml);
		        Node node =dom.selectSingleNode("//" + ARTICLE_INFO);
		        new DOMHelper(node).setAttribute("ContainsESM", esmContains);
		        DOMHelper.write(dom.getDocument(), exportedXml);
	        
		        // The jobsheet is checked out only when it is not already checked out.
		        if(!jobsheet.isCheckedOut()){
		        	jobsheet.checkout();
		        }
	        
		        jobsheet.setString("article_contains_esm", esmContains);
				jobsheet.setFile(exportedXml.getAbsolutePath());
				// checkin(false, "CURRENT") creates a new version labelled CURRENT, and that new
				// id, not the original one, is returned.
				newJobsheetId = jobsheet.checkin(false, "CURRENT").getId();
			}
		
			return newJobsheetId;
		} finally {
			releaseSession(session);
		}
		
	}
	
    private String getESMContainsValue(String jobsheetOId, IDfSession dfSession) throws Exception{
    	String containsEsm="";
        jobsheet = ACDC.get(dfSession).getObject(new DfId(jobsheetOId), Jobsheet.class);
        
        InputStream inputStream = jobsheet.getContent();
	    Document document = DOMHelper.parse(inputStream);
	    
	    // If the content does not parse, the empty default is returned. A missing ContainsESM
	    // attribute also yields an empty string, as DOM getAttribute does. Only the first
	    // ArticleInfo element is read.
	    if (null != document) {
	    	NodeList artInfoNode = document.getElementsByTagName(ARTICLE_INFO);
	    	Element element = (Element) artInfoNode.item(0);
	    	containsEsm = element.getAttribute(CONTAINS_ESM);
	    }
	    
	    return containsEsm;
	}
    
	/**
	 * Delegates to ESMHelper with a session this method owns, and releases it only when getSession
	 * actually returned one.
	 */
	public String createESMXml(String strArticleFolderId) throws Exception {		
		LOGGER.debug("createESMXml strArticleFolderId : " + strArticleFolderId);
		IDfSession session = null;
		ESMHelper esmHelper = new ESMHelper();
		try {
			session = getSession();
			return esmHelper.createESMXML(strArticleFolderId, session);
		} catch (Exception e) {
			LOGGER.error(e.getMessage());
			throw e;
		} finally {
			if (null != session) {
				releaseSession(session);
			}
		}
	}
	
	/**
	 * Logs in, initialises the module with that session's manager and repository name, and runs a
	 * single updateESMValue.
	 */
	private static void main(String[] args) throws Exception {
		ESMModule esmModule = new ESMModule();
		IDfSession dfSession = (new DMSessionManager()).login("flxdbase", "USERNAME", "PASSWORD").getDfcSession();
		esmModule.init(dfSession.getSessionManager(), dfSession.getDocbaseName());
		esmModule.updateESMValue("0901e2408011c3b7", "Yes");
	}
	
	private Jobsheet jobsheet=null;
	private static final String CONTAINS_ESM = "ContainsESM";
	private static final String ARTICLE_INFO = "ArticleInfo";
	private static Logger LOGGER = new Logger(ESMModule.class);
}
