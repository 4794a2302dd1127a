/*
 * Brings a jobsheet's ContainsESM flag in line with a given value. The jobsheet content is
 * exported to a file in the configured temp directory and parsed. The ContainsESM attribute of the
 * first ArticleInfo element is compared with the value. Only a difference leads to rewriting the
 * XML, checking out if needed, copying the value into article_contains_esm and checking the file
 * in as a new version. The temp file is deleted on every exit.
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

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Node;

public class UpdateContainsESM implements ModuleAction<String, IDfId>{

	/**
	 * The target flag value, fixed per instance; it is compared ignoring case but written exactly
	 * as given.
	 */
	private final String strContainsEsm;
	public UpdateContainsESM(String strContainsEsm) {
		this.strContainsEsm = strContainsEsm;
	}
	@Override
	public IDfId execute(IDfSession session, String jobSheetOid) {
		File exportedXml=null;
		try {
			LOGGER.debug("Updating JobSheet XML for ESM : "+strContainsEsm);
			if(jobSheetOid == null){
				throw new RuntimeException("Language Update Failed as JObsheet OID is null");
			}
			Jobsheet jobsheet = ACDC.get(session).getObject(new DfId(jobSheetOid), Jobsheet.class);
			AcdcConfigurationObject config = new AcdcConfigurationObject(session);
			String tempdirPath = config.getTempDir();
			exportedXml = new File(tempdirPath, DMSysObjectHelper.populateFileName(jobsheet));
			jobsheet.getFile(exportedXml.getAbsolutePath());
			DOMHelper dom = new DOMHelper(exportedXml);
			
			Node node = dom.selectSingleNode("//ArticleInfo");
			String strJsContainsEsm = new DOMHelper(node).getAttribute("ContainsESM");
			// A jobsheet without the attribute, or with it empty, is treated as an error rather
			// than as something to add.
			if(StringUtils.isEmpty(strJsContainsEsm)){
				throw new RuntimeException("ContainsESM value is null in jobsheet");
			}
			else if(strContainsEsm.equalsIgnoreCase(strJsContainsEsm)){
				// Equal values, such as true against TRUE, return the incoming id without a
				// checkout or a new version.
				return new DfId(jobSheetOid);
			}
			new DOMHelper(node).setAttribute("ContainsESM", strContainsEsm);
			DOMHelper.write(dom.getDocument(), exportedXml);
			// A jobsheet that is already checked out is not checked out again.
			if(!jobsheet.isCheckedOut()){
				jobsheet.checkout();
			}
			jobsheet.setString("article_contains_esm", strContainsEsm);
			jobsheet.setFile(exportedXml.getAbsolutePath());
			// The new version gets the CURRENT label, and its id, not the input id, is returned.
			return jobsheet.checkin(false,"CURRENT");
			
		} catch (Exception e) {
			LOGGER.error("Language Update Failed ..", e);
			// Every failure, including the null-id check above, is logged and rethrown wrapped in
			// a RuntimeException.
			throw new RuntimeException("Language Update Failed ..", e);
		}
		finally{
			// Also runs after the early return, so the exported copy never stays in the temp
			// directory.
			if(exportedXml != null && exportedXml.exists()){
				exportedXml.delete();
			}
		}
		
	}
	private static Logger LOGGER = new Logger(UpdateContainsESM.class);
	

}
