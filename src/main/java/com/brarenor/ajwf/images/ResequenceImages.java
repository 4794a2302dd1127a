package com.brarenor.ajwf.images;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.util.ACDCLogger;
import com.brarenor.ajwf.util.ImageHandlingUtil;
import com.brarenor.ajwf.util.ImageHandlingUtil.ImageCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public class ResequenceImages extends DfSingleDocbaseModule{
	
	ACDCLogger logger = new ACDCLogger(this);

	/*All print images in the graphics folder are iterated. If an image title such as Fig123 has a number 
	 * in it, the matching numbered flag is set, otherwise the unnumbered flag is set. Based on the flags,
	 * the display text and return value of the drop down is set:
	 * Equ numbered is added as "Equ[Numbered]",carries a value of 200
	 * Equ unnumbered is added as "Equ[Unnumbered]",carries a value of 100
	 * Fig numbered is added as "Fig[Numbered]",carries a value of 201
	 * Fig unnumbered is added as "Fig[Unnumbered]",carries a value of 101
	 * Tab numbered is added as "Tab[Numbered]",carries a value of 202
	 * Tab unnnumbered is added as "Tab[Unnumbered]",carries a value of 102
	 * Sch numbered is added as "Sch[Numbered]",carries a value of 203
	 * Str numbered is added as "Str[Numbered]",carries a value of 204
	 *  The values in the drop down depend upon what types of images are associated with the content. 
	 *  */
	public List<ImageCategory> getImageTypeDropdownValues(String strGraphicsFolderId) throws DfException
	{
		List<ImageCategory> lstReturnValues = new ArrayList<ImageCategory>();
		IDfCollection collection=null;
		IDfQuery qryImageNames = new DfQuery();
		IDfSession session = getSession();
		boolean isNumberedFig=false;
		boolean isUnNumberedFig=false;
		boolean isNumberedEqu=false;
		boolean isUnNumberedEqu=false;
		boolean isNumberedSch=false;
		boolean isNumberedStr=false;
		boolean isUnNumberedTab=false;
		boolean isNumberedTab=false;
		qryImageNames.setDQL("select title,r_object_id from ajwf_image_workitem where " +
				"Folder(ID('"+escapeDqlLiteral(strGraphicsFolderId)+"'),descend) and item_type='"+"PrintImage" +"'");
		logger.debug("ResequenceImages::getImageTypeDropdownValues :: DQL : "+qryImageNames.getDQL());
		try
		{
			collection = qryImageNames.execute(session, IDfQuery.DF_READ_QUERY);
			while(collection.next()){
				String strTitle=collection.getString("title");
				if(null==strTitle || "".equalsIgnoreCase(strTitle))
					throw new RuntimeException("Image title is blank or null for image : "+collection.getId("r_object_id"));
				if(strTitle.matches("[a-zA-Z ]*\\d+.*"))
				{
					if(strTitle.contains("Equ"))
						isNumberedEqu=true;
					else if(strTitle.contains("Fig"))
						isNumberedFig=true;
					else if(strTitle.contains("Tab"))
						isNumberedTab=true;
					else if(strTitle.contains("Sch"))
						isNumberedSch=true;
					else if(strTitle.contains("Str"))
						isNumberedStr=true;
				}
				else
				{
					if(strTitle.contains("Equ"))
						isUnNumberedEqu=true;
					else if(strTitle.contains("Fig"))
						isUnNumberedFig=true;
					else if(strTitle.contains("Tab"))
						isUnNumberedTab=true;
					
				}
			}
			logger.debug("isNumberedEqu : "+isNumberedEqu+" , isUnNumberedEqu : "+isUnNumberedEqu+" ,"
					+" isNumberedFig : "+isNumberedFig+" : isUnNumberedFig"+" , isNumberedTab : "
					+isNumberedTab+" , isUnNumberedTab : "+isUnNumberedTab);
			if(isNumberedEqu){
				ImageCategory imageCategory=new ImageCategory();
				imageCategory.setStrImageTitle("Equ[Numbered]");
				imageCategory.setTitleIdentifier(200);
				lstReturnValues.add(imageCategory);
			}//Equ 

			if(isUnNumberedEqu){
				ImageCategory imageCategory=new ImageCategory();
				imageCategory.setStrImageTitle("Equ[Unnumbered]");
				imageCategory.setTitleIdentifier(100);
				lstReturnValues.add(imageCategory);
			}//Equ 

			if(isNumberedFig){
				ImageCategory imageCategory=new ImageCategory();
				imageCategory.setStrImageTitle("Fig[Numbered]");
				imageCategory.setTitleIdentifier(201);
				lstReturnValues.add(imageCategory);
			}//Fig 
			if(isUnNumberedFig){
				ImageCategory imageCategory=new ImageCategory();
				imageCategory.setStrImageTitle("Fig[Unnumbered]");
				imageCategory.setTitleIdentifier(101);
				lstReturnValues.add(imageCategory);
			}//Fig 

			if(isNumberedTab){
				ImageCategory imageCategory=new ImageCategory();
				imageCategory.setStrImageTitle("Tab[Numbered]");
				imageCategory.setTitleIdentifier(202);
				lstReturnValues.add(imageCategory);
			}//Tab 

			if(isUnNumberedTab){
				ImageCategory imageCategory=new ImageCategory();
				imageCategory.setStrImageTitle("Tab[Unnumbered]");
				imageCategory.setTitleIdentifier(102);
				lstReturnValues.add(imageCategory);
			}//Tab 

			if(isNumberedSch){
				ImageCategory imageCategory=new ImageCategory();
				imageCategory.setStrImageTitle("Sch[Numbered]");
				imageCategory.setTitleIdentifier(203);
				lstReturnValues.add(imageCategory);
			}//Sch 

			if(isNumberedStr){
				ImageCategory imageCategory=new ImageCategory();
				imageCategory.setStrImageTitle("Str[Numbered]");
				imageCategory.setTitleIdentifier(204);
				lstReturnValues.add(imageCategory);
			}//Str 

		} 
		catch(DfException ex){
			DfLogger.error(this, ex.getStackTraceAsString(), null, null);
			throw ex;
		}
		finally
		{
			if (null != collection && collection.getState() != IDfCollection.DF_CLOSED_STATE) {
				collection.close();
			}
			if (session != null){
				releaseSession(session);
			}
		}
		logger.debug(lstReturnValues.toString());
		return lstReturnValues;		
	}//getImageTypeDropdownValues 
	/**
	 * Renames the given images in the order they are passed. For numbered image types (value 200 and above)
	 * each entry gets the next number; an entry may hold several comma separated object ids that share
	 * one number. For unnumbered image types each entry gets the next alphabet sequence.
	 * The title and object name of the image and of the print and online images with the same title
	 * in the graphics folder are updated.
	 * @param arResequencedObjectIDs object ids in the new order
	 * @param sGraphicsFolderId graphics folder id
	 * @param sImageType image type value from the drop down
	 * @throws Exception
	 */
	public void resequenceImages(String[] arResequencedObjectIDs,String sGraphicsFolderId, String sImageType) throws Exception
	{
		IDfSession session=null;
		try
		{
			session=getSession();
			
			String sNewSequencedTitle =""; 
			String sTitle ="";
			int iSequence=1;
			String sAlphaSequence = "";
			// Print and online copies already renamed in this run, kept out of the later lookups
			// by old title.
			List<String> lstRenamedIds = new ArrayList<String>();

			if(arResequencedObjectIDs.length>0)
			{
				for(String sObjectID : arResequencedObjectIDs)
				{
					// Numbered types are the drop-down values 200 to 204; a non-numeric sImageType
					// throws NumberFormatException before any rename. Each array entry takes one
					// number, so iSequence rises by one per entry, not per object id.
					if(Integer.parseInt(sImageType)>=200)	//Titles Numbered like Fig1,Fig2,Fig3 and so on
					{
						//This is for Renumbered Image List object id separate with ","
						if(sObjectID.contains(","))
						{

							StringTokenizer tokenPartObjectId = new StringTokenizer(sObjectID, ",");
							while(tokenPartObjectId.hasMoreTokens())
							{
								String sObjectIdValue = tokenPartObjectId.nextToken();
							
								sTitle = getImageTitle(session,sObjectIdValue);

								//update only if title has changed.
								if(iSequence != (Integer.parseInt(sTitle.substring(3,sTitle.length()-1))))
								{
									sNewSequencedTitle = sTitle;
									// String.replace swaps every occurrence of the number text,
									// not only the part after the prefix; the trailing letter is
									// kept, so "Fig12b" at sequence 3 becomes "Fig3b".
									sNewSequencedTitle = sNewSequencedTitle.replace(sNewSequencedTitle.substring(3,sNewSequencedTitle.length()-1), Integer.toString(iSequence));
									updateImageTitleAndName(session, sObjectIdValue, sTitle, sNewSequencedTitle, sGraphicsFolderId, lstRenamedIds);
								}
							}
						}
						else //This is for Single Renumbered Image.
						{
						
							sTitle = getImageTitle(session,sObjectID);
						
							//update only if title has changed. A lone part such as "Fig3a" keeps its letter.
							String sNumber = sTitle.substring(3).replaceAll("[a-z]$", "");
							if(iSequence != (Integer.parseInt(sNumber)))
							{
								sNewSequencedTitle = sTitle;
								sNewSequencedTitle = sNewSequencedTitle.replace(sNumber, Integer.toString(iSequence));
								updateImageTitleAndName(session, sObjectID, sTitle, sNewSequencedTitle, sGraphicsFolderId, lstRenamedIds);
							}
						}
						
						iSequence++;
						
					}
					else	//For Titles with Alphabet Ids
					{
						// The letter sequence starts at "a" for the first entry and then advances
						// once per entry through ImageHandlingUtil.getNextAlphabetSeq.
						if(sAlphaSequence != null && !StringUtils.isEmpty(sAlphaSequence))
						{
							sAlphaSequence = ImageHandlingUtil.getNextAlphabetSeq(sAlphaSequence);
						}
						else
							sAlphaSequence = "a";
						
						sTitle = getImageTitle(session,sObjectID);
						
						sNewSequencedTitle = sTitle;
						// Everything after the three-letter prefix is replaced, e.g. "Figc" with
						// sequence "a" becomes "Figa". The title is renamed every time, even when
						// it already holds the right letter.
						sNewSequencedTitle = sTitle.substring(0, 3) + sAlphaSequence;
						updateImageTitleAndName(session, sObjectID, sTitle, sNewSequencedTitle, sGraphicsFolderId, lstRenamedIds);
					}
				}	
			}
		}
		catch(Exception ex)
		{
			DfLogger.error(this,ex.getMessage(), null, null);
			throw ex;
		}finally
		{
			if (session != null)
				releaseSession(session);
		}
	}
	
	private String getImageTitle(IDfSession session, String sObjectID) throws DfException
	{
		String sTitle =""; 
		IDfCollection colTitle = null;
		try
		{
			String sDQL ="Select title from ajwf_image_workitem where r_object_id ='"+escapeDqlLiteral(sObjectID)+"'"; 

			IDfQuery qryImageTitle = new DfQuery();
			qryImageTitle.setDQL(sDQL);
	
			colTitle = qryImageTitle.execute(session,IDfQuery.DF_READ_QUERY);
			while(colTitle.next())
			{
				sTitle = colTitle.getString("title");
			}
		}	
		catch(Exception ex)
		{
			DfLogger.error(this,ex.getMessage(), null, null);
			throw ex;
		}
		finally {
            if (null != colTitle && colTitle.getState() != IDfCollection.DF_CLOSED_STATE) {
            	colTitle.close();
            }
		}
		return sTitle;
		
	}
	
	private void updateImageTitleAndName(IDfSession session,String sObjectID,String oldTitle,String newTitle, String sGraphicsFolderId, List<String> lstRenamedIds) throws Exception
	{
		try
		{
			// The given id is renamed directly; the print and online copies are found afterwards
			// by the old title, leaving out the copies renamed earlier in the run, which may
			// already carry that title.
			String sNotRenamed = lstRenamedIds.isEmpty() ? "" : " and r_object_id not in ('" + StringUtils.join(lstRenamedIds, "','") + "')";
			IDfDocument webImage = (IDfDocument) session.getObject(new DfId(sObjectID));
			if(webImage != null)
			{
				String objectName  = webImage.getObjectName();
				// Only the part of the object name equal to the old title is replaced; an object
				// name that does not contain the title keeps its name while its title changes.
				String newObjectName = objectName.replace(oldTitle, newTitle);
				webImage.setObjectName(newObjectName);
				webImage.setTitle(newTitle);
				webImage.save();
			}
			
			//Update Print Image object if exists
			IDfDocument printImage = (IDfDocument) session.getObjectByQualification("ajwf_image_workitem where Folder(ID('"+ escapeDqlLiteral(sGraphicsFolderId) +"'),descend) " +
					"and item_type='"+ "PrintImage"+"' and title='"+escapeDqlLiteral(oldTitle)+"'" + sNotRenamed);
			if(printImage != null)
			{
				lstRenamedIds.add(escapeDqlLiteral(printImage.getObjectId().getId()));
				String objectName  = printImage.getObjectName();
				String newObjectName = objectName.replace(oldTitle, newTitle);
				printImage.setObjectName(newObjectName);
				printImage.setTitle(newTitle);
				printImage.save();
			}
			
			
			//Update Online Image object if exists
			IDfDocument onlineImage = (IDfDocument) session.getObjectByQualification("ajwf_image_workitem where Folder(ID('"+ escapeDqlLiteral(sGraphicsFolderId) +"'),descend) " +
					"and item_type='"+ "OnlineImage"+"' and title='"+escapeDqlLiteral(oldTitle)+"'" + sNotRenamed);
			if(onlineImage != null)
			{
				lstRenamedIds.add(escapeDqlLiteral(onlineImage.getObjectId().getId()));
				String objectName  = onlineImage.getObjectName();
				String newObjectName = objectName.replace(oldTitle, newTitle);
				onlineImage.setObjectName(newObjectName);
				onlineImage.setTitle(newTitle);
				onlineImage.save();
			}
		}
		catch(Exception ex)
		{
			DfLogger.error(this,ex.getMessage(), null, null);
			throw ex;
		}
	
	}
	
	private static String escapeDqlLiteral(String value)
	{
		// Doubling single quotes keeps values inside the quoted DQL literals they are concatenated
		// into.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	
	
	/**
	 * Replaces newImgName with requencedName in the object name of the image. The object is not saved.
	 * @param imageObject
	 * @param requencedName
	 * @param newImgName
	 * @return the image object with the changed object name
	 * @throws DfException
	 */
	private IDfDocument renameObjectName(IDfDocument imageObject,
			String requencedName, String newImgName) throws DfException{
		try{
			logger.debug("Rename object name, requencedName value :"+requencedName+", newImgName value :"+newImgName);
			String objectName  = imageObject.getObjectName();
			String newObjectName = objectName.replace(newImgName, requencedName);
			logger.debug("Old object name: "+objectName+", New object name after replace :"+newObjectName);
			imageObject.setObjectName(newObjectName);
		}catch(DfException ex){
			logger.error("While renaming object name"+ex);
			throw ex;
		}
		return imageObject;
	}
	
	
	private Map<String,Map<String, String>> getOldImageSequence(String strGraphicsFolderId,
			boolean isNumberedImg,IDfSession session) throws DfException{
		logger.debug("Getting old image sequence, strGraphicsFolderId value :"+strGraphicsFolderId+", isNumberedImg value :"+isNumberedImg);
		Map<String,String> printImageIds=new HashMap<String, String>();
		Map<String,String> webImageIds=new HashMap<String, String>();
		Map<String,String> onlineImageIds=new HashMap<String, String>();
		Map<String,Map<String, String>> imageObjectIdMap  = new HashMap<String,Map<String, String>>();
		IDfCollection collection=null;
		IDfQuery qryImageNames = new DfQuery();
		String sDQL = "";
	
		// The fourth title character decides the group: ASCII 97 to 122 (a to z) selects lettered
		// titles such as "Figa", anything else selects numbered ones such as "Fig1".
		if(!isNumberedImg)
			sDQL = "select title, r_object_id, item_type from ajwf_image_workitem where " +
				"Folder(ID('"+escapeDqlLiteral(strGraphicsFolderId)+"'),descend) "
				+ "and item_type IN('"+ "PrintImage" +"','" +
				"WebImage" +"','"+ "OnlineImage" +"') "
				+ "and ascii(substr(title,4,1)) between 97 and 122";
		else
			sDQL = "select title, r_object_id, item_type from ajwf_image_workitem where " +
					"Folder(ID('"+escapeDqlLiteral(strGraphicsFolderId)+"'),descend) "
					+ "and item_type IN('"+ "PrintImage" +"','" +
					"WebImage" +"','"+ "OnlineImage" +"') "
					+ "and ascii(substr(title,4,1)) not between 97 and 122";
		
		qryImageNames.setDQL(sDQL);

		logger.debug("getOldImageSequence :: DQL : "+qryImageNames.getDQL());
		try
		{
			collection = qryImageNames.execute(session, IDfQuery.DF_READ_QUERY);
			while(collection.next()){
				String itemType = collection.getString("item_type");
				String rObjectId = collection.getString("r_object_id");
				String title = collection.getString("title");
				
				// Keys are titles, so when two images of one item type share a title, the last row
				// read wins.
				if("PrintImage".equals(itemType)){
					printImageIds.put(title, rObjectId);
				}
				else if("WebImage".equals(itemType)){
					webImageIds.put(title, rObjectId);
				}
				else if("OnlineImage".equals(itemType)){
					onlineImageIds.put(title, rObjectId);
				}
			}
			
			imageObjectIdMap.put("PrintImage", printImageIds);
			imageObjectIdMap.put("WebImage", webImageIds);
			imageObjectIdMap.put("OnlineImage", onlineImageIds);
			
		}catch(DfException ex){
			logger.error("While getting old image names"+ex);
			throw ex;
		}
		finally
		{
			if (null != collection && collection.getState() != IDfCollection.DF_CLOSED_STATE) {
				collection.close();
			}
			// The caller's session is released here, so the caller must not use or release it
			// after this call.
			if (session != null){
				releaseSession(session);
			}
		}
		logger.debug("getOldImageSequence :: return values : "+imageObjectIdMap.toString());
		return imageObjectIdMap;
	}
	
	
	public List<ImageDetails> getImageTitles(boolean isMultiple,int image_type,
			String folder_id,String titlePrefix) throws DfException{
		
		List<ImageDetails> lstTitles=new ArrayList<ImageDetails>();
		List<ImageDetails> lstWebFinal=new ArrayList<ImageDetails>();
		List<ImageDetails> lstPrintFinal=new ArrayList<ImageDetails>();
		List<String> lstWebTitles=new ArrayList<String>();
		List<String> lstPrintTitles=new ArrayList<String>();
		IDfCollection collection=null;
		IDfQuery qryImageTitles = new DfQuery();
		IDfSession session= null;
		try {
		
			session= getSession();
			// A blank folder id returns an empty list without querying.
			if(StringUtils.isEmpty(folder_id)){
				logger.error("ResequenceImages:getImageTitles "+"folder id is blank");
				return lstTitles;
			}
			String strDQL=buildQuery(folder_id, titlePrefix, image_type,isMultiple);
			qryImageTitles.setDQL(strDQL);
			logger.debug("getImageTitles :: DQL : "+strDQL);
			collection = qryImageTitles.execute(session, IDfQuery.DF_READ_QUERY);
			while(collection.next()){
				if(collection.getString("item_type").toLowerCase().startsWith("web")){
					lstWebTitles.add(collection.getString("title")+","+collection.getString("r_object_id"));
				}else{
					lstPrintTitles.add(collection.getString("title")+","+collection.getString("r_object_id"));
				}	
			}
			// Sorting is by string, so "Fig10a" comes before "Fig2a". Grouping in createList
			// relies on lettered parts of one number being adjacent and starting with "a".
			Collections.sort(lstWebTitles);
			Collections.sort(lstPrintTitles);

			lstWebFinal=createList(lstWebTitles,image_type);	
			// Print titles come first and only when isMultiple is true; web titles are always
			// added.
			if(isMultiple){
				lstPrintFinal=createList(lstPrintTitles,image_type);	
				lstTitles.addAll(lstPrintFinal);
			}
			lstTitles.addAll(lstWebFinal);
			
			
		}catch(Exception ex){
			logger.error("getImageTitles.."+ ex);
			
		}finally
		{
			if (null != collection && collection.getState() != IDfCollection.DF_CLOSED_STATE) {
				collection.close();
			}
			if (session != null){
				releaseSession(session);
			}
		}
			
		return lstTitles;
	}
	
	public List<ImageDetails> createList(List<String> lstStrings,int image_type)
	{
		List<ImageDetails> lsttitles=new ArrayList<ImageDetails>();
		String strTitle="";
		String strObjectID="";
		int iPrevTitleNumberPart=0;
		try
		{
			for(String sImage: lstStrings)
			{
				String [] strDetails=sImage.split(",");
				// Only Fig and Tab numbered values (201, 202) are grouped; every other type gives
				// one entry per title.
				if(image_type!= 201 && image_type !=202){
					ImageDetails img=new ImageDetails();
					img.setImageTitle(strDetails[0]);
					img.setObjectID(strDetails[1]);
					lsttitles.add(img);
					continue;
				}
				// The last character decides: a lowercase letter makes the title a part of a
				// group, anything else is a stand-alone title.
				if(strDetails[0].substring(strDetails[0].length()-1).matches("[a-z]*"))
				{
					
					if(strDetails[0].substring(strDetails[0].length()-1).equals("a"))
					{
						// A new "a" part with a different number closes the previous group first;
						// 0 means no group has started yet.
						if(!(iPrevTitleNumberPart==0 || iPrevTitleNumberPart==Integer.parseInt(strDetails[0].substring(3,strDetails[0].length()-1))))
						{
							ImageDetails img=new ImageDetails();
							img.setImageTitle(strTitle);
							img.setObjectID(strObjectID);
							lsttitles.add(img);
							strTitle="";
							strObjectID="";
						}
						strTitle=strDetails[0];
						strObjectID=strDetails[1];
					}
					else
					{
						int intAlpha = strDetails[0].charAt(strDetails[0].length()-1);
						// From part "e" onwards (char 101) the list is shortened, e.g.
						// "Fig1a,1b,1c,1d" then "1e" becomes "Fig1a,1b...1e". Object ids keep
						// growing with every part, comma separated, matching the form
						// resequenceImages splits on.
						if(intAlpha>=101)
						{
							String strPreTitle=strTitle.substring(0,strTitle.lastIndexOf("b")+1);
							strTitle=strPreTitle+"..."+strDetails[0].substring(3);
						}
						else
							strTitle=strTitle+","+strDetails[0].substring(3);
						strObjectID=strObjectID+","+strDetails[1];
					}
					// Titles parsed here must be prefix, digits and one letter; any other shape
					// throws and ends the loop, and the caught error leaves a partial list.
					iPrevTitleNumberPart=Integer.parseInt(strDetails[0].substring(3,strDetails[0].length()-1));
				}
				else
				{
					
					if(!StringUtils.isEmpty(strTitle))
					{
						ImageDetails img=new ImageDetails();
						img.setImageTitle(strTitle);
						img.setObjectID(strObjectID);
						lsttitles.add(img);
						strTitle="";
						strObjectID="";					
					}
					ImageDetails img=new ImageDetails();
					img.setImageTitle(strDetails[0]);
					img.setObjectID(strDetails[1]);
					lsttitles.add(img);
				}
			}
			// The last open group is only added after the loop ends.
			if(!StringUtils.isEmpty(strTitle))
			{
				ImageDetails img=new ImageDetails();
				img.setImageTitle(strTitle);
				img.setObjectID(strObjectID);
				lsttitles.add(img);
			}
		}
		catch(Exception e)
		{
			logger.error("Error while titles list "+e);
		}
		return lsttitles;
	}
	
	private String buildQuery(String folder_id,String titlePrefix,int image_type, boolean isMultiple)
	{
		String strQuery="";
		try
		{
			strQuery=" select title,r_object_id,item_type from ajwf_image_workitem where Folder(ID('" +
					escapeDqlLiteral(folder_id)+"')";

			if(isMultiple)
				strQuery += ",descend)";
			else
				strQuery += ")";
			
			// Only the first three characters of the title are matched against the prefix, e.g.
			// "Fig".
			strQuery += " and (substr(title,1,3)='"+escapeDqlLiteral(titlePrefix)+"') ";

			if(isMultiple)
				strQuery+=" and item_type!='OnlineImage'";

			// Values 100 to 199 are the unnumbered types, matched by a lowercase fourth character;
			// all others take the numbered branch.
			if(image_type>=100 && image_type<200)
				strQuery +="and ascii(substr(title,4,1)) between 97 and 122"+ " order by title;";
			else
				strQuery +="and not ascii(substr(title,4,1)) between 97 and 122"+ " order by title;";
		}
		catch(Exception e)
		{
			logger.error("Error while building the query " +e);
		}		
		return strQuery;
	}

	/**
	 * This class holds the image title and the object id(s) of an image entry, used for the
	 * list of images to be resequenced.
	 *
	 */
	static  public class ImageDetails{
		String strImageTitle="";
		String strObjectID="";
		
		public String getImageTitle() {
			return strImageTitle;
		}
		public String getObjectID() {
			return strObjectID;
		}
		public void setObjectID(String strObjectID) {
			this.strObjectID = strObjectID;
		}

		public void setImageTitle(String strImageTitle) {
			this.strImageTitle = strImageTitle;
		}

		@Override
		public String toString() {
			// The label says ImageCategory although this is ImageDetails; it is only used in log
			// text.
			return "ImageCategory [strImageTitle=" + strImageTitle
					+ ", Object ID=" + strObjectID + "]";
		}
	}//innerClass
	
	/*This method returns the distinct print image titles of the graphics folder. Fig and Tab titles 
	 * with an alphabet after the number are grouped.
	 * eg. if the title of the first object is Fig1a & the title of the second object is Fig1b, then the 
	 * return title would be Fig1a;1b, and so on. if only one object exists with the title eg. Tab6a then the 
	 * return title would be Tab6a. Images with action Update are skipped, and images with action Add
	 * are skipped unless strActionToTake is Delete.*/
	public List<String> getDistinctImageTitles(String strGraphicsFolderId,String strActionToTake) throws DfException{
		List<String> lst = new ArrayList<String>();
		List<String> lstImageTitles = new ArrayList<String>();
		IDfCollection collection=null;
		IDfQuery qryImageNames = new DfQuery();
		IDfSession session = getSession();
		String strPrevTitlePrefix = "";
		String strTitle="";
		int prevPartNum = 0;
		int partImageNumber=0;
		String strDQL= "select title from ajwf_image_workitem where " +
		 		"Folder(ID('"+escapeDqlLiteral(strGraphicsFolderId)+"'),descend) "+"and "
				+ "item_type='"+ "PrintImage" +"' and "
				+ "action != '"+"Update"+"' ";
		// Images with action Add are kept only when the action is Delete; Update images are always
		// excluded. strActionToTake must not be null.
		if(!strActionToTake.equalsIgnoreCase("Delete")) 
			strDQL = strDQL + "and action != 'Add'";

		DfLogger.debug(this, "getDistinctImageNames :: DQL : " + strDQL, null, null);
		qryImageNames.setDQL(strDQL);

		try{
			collection = qryImageNames.execute(session, IDfQuery.DF_READ_QUERY);

			while (collection.next()) {
				lst.add(collection.getString("title"));
			}

			Collections.sort(lst);

			for (String OriginalTitle : lst) {

				// Only titles shaped like Fig or Tab, a number without a leading zero and one
				// lowercase letter are grouped, in any letter case of the prefix; the character
				// classes also accept "|". Other titles close any open group and are listed on
				// their own.
				if(!OriginalTitle.matches("[F|f][I|i][G|g][1-9][0-9]*[a-z]{1}") && !OriginalTitle.matches("[T|t][A|a][B|b][1-9][0-9]*[a-z]{1}"))
				{ //Title does not match the format specified
					if(!StringUtils.isEmpty(strTitle)){
						lstImageTitles.add(strTitle);
						strTitle = "";
					}
					lstImageTitles.add(OriginalTitle);
					continue;
				}
				partImageNumber=Integer.parseInt(OriginalTitle.substring(3,OriginalTitle.length()-1));
				//a new number or prefix closes the current group
				if((partImageNumber != prevPartNum && prevPartNum != 0 || !strPrevTitlePrefix.equals(OriginalTitle.substring(0,3))) && !StringUtils.isEmpty(strTitle)){
					lstImageTitles.add(strTitle);
					strTitle="";
				}
				// A group normally starts at part "a". A group without an "a" is appended to the
				// current text, or starts with a leading ";".
				if(OriginalTitle.substring(OriginalTitle.length()-1).equals("a"))
					strTitle = OriginalTitle;
				else{ 
					int intAlpha = OriginalTitle.charAt(OriginalTitle.length()-1);
					// From part "e" onwards (char 101) the middle is collapsed, e.g.
					// "Fig2a;2b;2c;2d" then "2e" becomes "Fig2a;2b;...;2e".
					if(intAlpha>=101){
						String strPreTitle=strTitle.substring(0,strTitle.lastIndexOf("b")+1);
						strTitle=strPreTitle+";...;"+OriginalTitle.substring(3);
					}else{ 
						strTitle = strTitle+";"+OriginalTitle.substring(3);
					}
				}
				prevPartNum=partImageNumber;
				strPrevTitlePrefix=OriginalTitle.substring(0,3);
			}
			// The final group is added unless an identical title is already in the list.
			if(!lstImageTitles.contains(strTitle) && !StringUtils.isEmpty(strTitle))
				lstImageTitles.add(strTitle);
		}
		catch(DfException ex)
		{
			DfLogger.error(this, ex.getStackTraceAsString(), null, null);
			throw ex;
		}
		finally
		{
			if (null != collection && collection.getState() != IDfCollection.DF_CLOSED_STATE) {
				collection.close();
			}
			if (session != null){
				releaseSession(session);
			}
		}
		return lstImageTitles;
	}//getDistinctImageTitles
}
