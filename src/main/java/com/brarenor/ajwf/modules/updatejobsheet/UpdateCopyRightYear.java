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
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.w3c.dom.Node;

public class UpdateCopyRightYear implements ModuleAction<String, IDfId>{

	@Override
	public IDfId execute(IDfSession session, String jobSheetOid) {
		File exportedXml=null;
		try {
			LOGGER.debug("Updating JobSheet XML for Copyright Year");
			if(jobSheetOid == null){
				throw new RuntimeException("CopyRightYear Update Failed as JObsheet OID is null");
			}
			Jobsheet jobsheet = ACDC.get(session).getObject(new DfId(jobSheetOid), Jobsheet.class);
			
			
			AcdcConfigurationObject config = new AcdcConfigurationObject(session);
			String tempdirPath = config.getTempDir();
			exportedXml = new File(tempdirPath, DMSysObjectHelper.populateFileName(jobsheet));
			jobsheet.getFile(exportedXml.getAbsolutePath());
			DOMHelper dom = new DOMHelper(exportedXml);
			Node node = dom.selectSingleNode("//ArticleInfo/ArticleCopyright/CopyrightYear");
			// The year comes from a calendar in the JVM's default time zone, so around New Year
			// the stamped year follows the server clock.
			Calendar cal = new GregorianCalendar();
			// Replaces the element's whole text content, which also drops any child nodes it had.
			node.setTextContent(cal.get(Calendar.YEAR)+"");
			DOMHelper.write(dom.getDocument(), exportedXml);
			if(!jobsheet.isCheckedOut()){
				jobsheet.checkout();
			}
			jobsheet.setString("article_copyright_year", cal.get(Calendar.YEAR)+"");
			jobsheet.setFile(exportedXml.getAbsolutePath());
			return jobsheet.checkin(false,"CURRENT");
			
		} catch (Exception e) {
			
			LOGGER.error("CopyRightYear Update Failed ..", e);
			throw new RuntimeException("CopyRightYear Update Failed ..", e);
		}
		finally{
			// Deletes the exported copy whether the check-in succeeded or failed.
			if(exportedXml != null && exportedXml.exists()){
				exportedXml.delete();
			}
		}
		
	}
	private static Logger LOGGER = new Logger(UpdateCopyRightYear.class);

}
