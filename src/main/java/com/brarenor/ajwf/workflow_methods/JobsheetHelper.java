package com.brarenor.ajwf.workflow_methods;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Jobsheet;
import com.brarenor.ajwf.commons.xml.DOMHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class JobsheetHelper
{

	/**
	 * Updates the receipt in the jobsheet
	 * 
	 * @param jsId
	 *            Jobsheet id of the jobsheet whose publisher responds with no files
	 * @param receipt
	 *            Receipt text indicating the reason for non sending of the files
	 * @return object id of the checked-in jobsheet version
	 * 
	 */

	public String updateJobSheetXML(IDfId jsId, final IDfSession idfSession, String receipt)
	throws DfException, TransformerException, ParserConfigurationException, SAXException, IOException
	{
		IDfId id=null;
		// The jobsheet is loaded from the repository by its id through the ACDC cache.
		Jobsheet dbJobsheet = ACDC.get(idfSession).getObject(jsId, Jobsheet.class);
		// An empty checkout and checkin creates a new version, and the receipt content is written
		// onto that version. A jobsheet already checked out is checked in as it is.
		if(!dbJobsheet.isCheckedOut())
		{
		dbJobsheet.checkout();
		}
		id = dbJobsheet.checkin(false, "");
		Jobsheet newDbJobsheet = ACDC.get(idfSession).getObject(id, Jobsheet.class);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		getReceiptJobsheet(newDbJobsheet, receipt).writeDocument(outputStream);
		newDbJobsheet.setContent(outputStream);

		newDbJobsheet.save();
		
		return id.getId();

	}

	private static String NO_FILES = "NoFiles";
	private static String REASON = "Reason";

	/**
	 * The existing NoFiles element is replaced by a new one with the Reason attribute set to the
	 * receipt text. The element must be present, or receiptNode is null and this throws.
	 */
	private DOMHelper getReceiptJobsheet(Jobsheet sheet, String receipt) throws TransformerException, ParserConfigurationException, SAXException, IOException, DfException
	{
		File file = new File(sheet.getFile(null));
		DOMHelper dom = new DOMHelper(file);
		Node receiptNode = dom.selectSingleNode("//FullServiceVendor/FilesToPublisher/NoFiles");
		Node parentnode = receiptNode.getParentNode();
		parentnode.removeChild(receiptNode);	
		
		DOMHelper parentDom = new DOMHelper(parentnode);
		// The new element is added as the last child of FilesToPublisher, so it may not sit where
		// the old one was.
		DOMHelper noFileNode = parentDom.appendChildElement(NO_FILES);
		noFileNode.setAttribute(REASON, receipt);
		
		return dom;
	}

}
