/*
 * Sets a jobsheet's language in two places in its XML and in two attributes. The content is
 * exported to the temp directory. The Language attribute is set on the first ArticleInfo element
 * and on the first ArticleInfo/ArticleTitle element, and the file is written back. The jobsheet is
 * then checked out if needed, given article_language and article_title_language, and checked in as
 * a new CURRENT version whose id is returned. On failure, a checkout made here is cancelled, and
 * the temp file is always deleted.
 */
package com.brarenor.ajwf.modules.updatejobsheet;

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

public class UpdateLanguage implements ModuleAction<String, IDfId>{

	private final String strLanguage;
	public UpdateLanguage(String strLanguage) {
		this.strLanguage = strLanguage;
	}
	@Override
	public IDfId execute(IDfSession session, String jobSheetOid) {
		File exportedXml=null;
		// Declared outside the try so the catch block can reach it to cancel the checkout.
		Jobsheet jobsheet=null;
		// True only when this call did the checkout; a checkout made earlier is left as it was on
		// failure.
		boolean checkedOut=false;
		try {
			LOGGER.debug("Updating JobSheet XML for Language : "+strLanguage);
			if(jobSheetOid == null){
				throw new RuntimeException("Language Update Failed as JObsheet OID is null");
			}
			jobsheet = ACDC.get(session).getObject(new DfId(jobSheetOid), Jobsheet.class);
			AcdcConfigurationObject config = new AcdcConfigurationObject(session);
			String tempdirPath = config.getTempDir();
			exportedXml = new File(tempdirPath, DMSysObjectHelper.populateFileName(jobsheet));
			jobsheet.getFile(exportedXml.getAbsolutePath());
			DOMHelper dom = new DOMHelper(exportedXml);
			
			Node node = dom.selectSingleNode("//ArticleInfo");
			// Written without comparing to the current value, so every call makes a new version.
			new DOMHelper(node).setAttribute("Language", strLanguage);
			
			node = dom.selectSingleNode("//ArticleInfo/ArticleTitle");
			new DOMHelper(node).setAttribute("Language", strLanguage);
			
			DOMHelper.write(dom.getDocument(), exportedXml);
			if(!jobsheet.isCheckedOut()){
				jobsheet.checkout();
				checkedOut=true;
			}
			
			jobsheet.setString("article_language", strLanguage);
			jobsheet.setString("article_title_language", strLanguage);
			jobsheet.setFile(exportedXml.getAbsolutePath());
			return jobsheet.checkin(false,"CURRENT");
			
		} catch (Exception e) {
			
			LOGGER.error("Language Update Failed ..", e);
			// A checkout made by this call is undone, so the jobsheet is not left locked.
			if(checkedOut){
				try {
					jobsheet.cancelCheckout();
				} catch (Exception cancel) {
					// A failed cancel is attached to the original exception instead of replacing
					// it, so the first cause stays visible.
					e.addSuppressed(cancel);
				}
			}
			throw new RuntimeException("Language Update Failed ..", e);
		}
		finally{
			// Runs after the catch block too, including after a cancelled checkout.
			if(exportedXml != null && exportedXml.exists()){
			exportedXml.delete();
			}
		}
		
	}
	private static Logger LOGGER = new Logger(UpdateLanguage.class);
	

}
