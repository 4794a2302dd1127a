package com.brarenor.ajwf.modules.workitemHandler;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.config.AcdcConfigurationObject;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Jobsheet;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMSysObjectHelper;
import com.brarenor.ajwf.commons.xml.DOMHelper;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.io.File;

import org.w3c.dom.Node;

/**
 * Sets the language on the jobsheet XML content and on its attributes, then checks it in as a new
 * CURRENT version whose id is returned.
 */
public class UpdateLanguage implements ModuleAction<String, IDfId> {
	
	private static  Logger LOGGER = new Logger(UpdateLanguage.class);
	
	private final String  strLanguage;
	
	public UpdateLanguage(String strLanguage){
		this.strLanguage=strLanguage;
	}
	/*
	 * Updating Language on both Xml and Properties of jobsheet
	 */
	@Override
	public IDfId execute(IDfSession session, String jobSheetOid) {
		File exportedXml=null;
		Jobsheet jobsheet=null;
		boolean checkedOut=false;
		try {
			
			LOGGER.debug("Updating JobSheet XML for Language");
			
			// A null oid fails at once, before any repository or file work.
			if(jobSheetOid==null){
				throw new RuntimeException("Language Update Failed as JObsheet OID is null");
			}
			
			jobsheet = ACDC.get(session).getObject(new DfId(jobSheetOid), Jobsheet.class);
			AcdcConfigurationObject config=new AcdcConfigurationObject(session);
			String tempdirPath=config.getTempDir();
			
			// The content goes to a file in the configured temp directory, named from the
			// jobsheet; that file is overwritten, edited in place and deleted at the end.
			exportedXml=new File(tempdirPath,DMSysObjectHelper.populateFileName(jobsheet));
			jobsheet.getFile(exportedXml.getAbsolutePath());
			
			//Updating Xml
			DOMHelper dom = new DOMHelper(exportedXml);
			// Both ArticleInfo and ArticleTitle are expected to exist; a missing node makes this
			// step fail.
			Node node = dom.selectSingleNode("//ArticleInfo");
			new DOMHelper(node).setAttribute("Language", strLanguage);
			node = dom.selectSingleNode("//ArticleInfo/ArticleTitle");
			new DOMHelper(node).setAttribute("Language", strLanguage);
			DOMHelper.write(dom.getDocument(),exportedXml);
			
			//Updating object back to repository
			if(!jobsheet.isCheckedOut()){
				jobsheet.checkout();
				checkedOut=true;
			}
			
			jobsheet.setString("article_language", strLanguage);
			jobsheet.setString("article_title_language", strLanguage);
			jobsheet.setFile(exportedXml.getAbsolutePath());
			
			// checkin(false, ...) does not keep the lock; the returned id is the new version, not
			// the input oid.
			return jobsheet.checkin(false, "CURRENT");
		} catch (Exception e) {
			LOGGER.error("Language Update Failed ..",e);
			// A checkout made by this call is undone, so the jobsheet is not left locked.
			if(checkedOut){
				try {
					jobsheet.cancelCheckout();
				} catch (Exception cancel) {
					e.addSuppressed(cancel);
				}
			}
			throw new RuntimeException("Language Update Failed ..",e);
		}
		finally{
			if(exportedXml != null && exportedXml.exists()){
				exportedXml.delete();
			}
		}
	}
}
