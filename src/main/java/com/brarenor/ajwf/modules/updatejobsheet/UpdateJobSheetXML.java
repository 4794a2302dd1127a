package com.brarenor.ajwf.modules.updatejobsheet;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.modules.util.ActionBasedModule;
import com.brarenor.ajwf.workflow_methods.JobsheetHelper;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class UpdateJobSheetXML extends ActionBasedModule {

	/**
	 * Returns the id of the version that UpdateCopyRightYear checks in.
	 */
	public IDfId updateJobSheetXMLWithCopyrightYear(String jobSheetOid)
			throws Exception {

		return this.execute(new UpdateCopyRightYear(), jobSheetOid);
	}
	
	public IDfId updateJobSheetXMLForLanguage(String jobSheetOid, String strLanguage)
			throws Exception {

		return this.execute(new UpdateLanguage(strLanguage), jobSheetOid);
	}
	
	public String updateJobSheetXML(IDfId jsId, String receipt) throws DfException, TransformerException, ParserConfigurationException, SAXException, IOException{
		// Runs on this module's own session directly instead of through execute, and releases it.
		IDfSession session = this.getSession();
		try {
			return new JobsheetHelper().updateJobSheetXML(jsId, session, receipt);
		} finally {
			releaseSession(session);
		}
	}
	

	/**
	 * Can return the incoming id unchanged, as an IDfId, when the flag already matches.
	 */
	public IDfId updateJobSheetXMLForESM(String jobSheetOid, String strContainsEsm) throws Exception {

		return this.execute(new UpdateContainsESM(strContainsEsm), jobSheetOid);
	}
	
}
