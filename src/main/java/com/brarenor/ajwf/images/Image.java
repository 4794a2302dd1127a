/*
 * Describes one image entry from a zip archive and checks that its name and extension follow the
 * figure naming rules. The constructor splits the entry name at its last dot into a
 * prefix-normalized name and an extension. validate then runs the name and extension checks, which
 * record isNumbered, sequence and error labels as side effects, and stores the combined result in
 * isValid. The extracted file is attached separately through setFile, and ArticleImageHandler
 * later reads name, extension and file to import it.
 */
package com.brarenor.ajwf.images;

import com.brarenor.ajwf.util.ACDCLogger;

import java.io.File;
import java.util.zip.ZipEntry;

public class Image {

	final String EXTENSION_TIF = "tif";
	final String EXTENSION_EPS = "eps";
	File file;
	String name = "";
	String path;
	String extension = "";
	ZipEntry entry;
	boolean isValid = false;
	/**
	 * Collects comma-separated labels ("name", "extension") from failed checks; it is never
	 * cleared, so calling validate again appends the same labels again.
	 */
	String errorMessage = "";
	boolean isNumbered = false;		//is numbered figure?
	boolean isPartImage = false;	//single part image?
	String sequence = ""; //contains numbers or alphabets
	
	ACDCLogger logger = new ACDCLogger( this );
	
	public ZipEntry getEntry() {
		return entry;
	}
	
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	/**
	 * index > 0 needs a dot after the first character; with no dot, or only a leading dot, name
	 * and extension stay empty and validate fails on both. Example: "fig2a.tif" gives extension
	 * "tif" and name "Fig2a".
	 */
	public Image(ZipEntry zipEntry){
		entry = zipEntry;
		int index = entry.getName().lastIndexOf(".");
		logger.debug("ZipEntry name : " + entry.getName() );
		logger.debug(". Index : " + index );
		if (index > 0){
			extension = entry.getName().substring(index + 1);
			logger.debug("Extension : " + extension );
			this.name = getImageName(entry.getName().substring(0, index));
			logger.debug("Setting image name : " + this.name );
		}
	}
	
	public void validate(){
		
		// Both checks always run, so an entry failing both ends with errorMessage "name,
		// extension".
		boolean isNameValid = false, isExtensionValid = false;
			 
		if (this.isNameValid()){
			isNameValid = true;
		}
		
		if (this.isExtensionValid()){
			isExtensionValid = true;
		}
		
		if (isNameValid && isExtensionValid){
			this.setValid(true);
		}
		else{
			this.setValid(false);
		}
		
	}

	private boolean isExtensionValid() {
		// The comparison is case-sensitive, so "TIF" or "EPS" is rejected.
		if( !EXTENSION_TIF.equals(this.extension) && !EXTENSION_EPS.equals(this.extension) ){
			logger.debug("Extension is invalid, Valid extnesions are tif and eps : " + this.extension);
			this.setErrorMessage("extension");
			return false;
		}

		return true;
	}

	/*
	 * Valid formats
	 *  Numbered Image
	 *  	<prefix><number>								Fig1,Tab2,Equ3,Sch4,Str5
	 * 	Non-numbered Images
	 * 		<prefix><lowercase letter>						Figa, Taba, Equa
	 *	Part of numbered image
	 *		<prefix><number><lowercase letter>				Fig2a,Tab2a
	 */
	private boolean isNameValid() {
		
		// Numbered names need a first digit from 1 to 9, so "Fig0" and "Fig01" fail; sequence
		// keeps everything after the prefix, e.g. "Tab12" gives "12".
		if(name.matches("[F|f][I|i][G|g][1-9][0-9]*") ||
			name.matches("[T|t][A|a][B|b][1-9][0-9]*") ||
			name.matches("[E|e][Q|q][U|u][1-9][0-9]*") ||
			name.matches("[S|s][C|c][H|h][1-9][0-9]*")||
			name.matches("[S|s][T|t][R|r][1-9][0-9]*")){

			isNumbered=true;
			this.sequence=name.substring(3);
			return true;
		}
		
		// Only Fig, Tab and Equ accept a single lowercase letter in place of a number, and these
		// are marked as not numbered.
		if(name.matches("[F|f][I|i][G|g][a-z]") ||
			name.matches("[T|t][A|a][B|b][a-z]") ||
			name.matches("[E|e][Q|q][U|u][a-z]")){

			isNumbered=false;
			this.sequence=name.substring(3);
			return true;
		}
		
		// Part images are Fig or Tab with a number and one lowercase letter, e.g. "Fig2a" gives
		// sequence "2a" with isNumbered true.
		if(name.matches("[F|f][I|i][G|g][1-9][0-9]*[a-z]{1}") ||
			name.matches("[T|t][A|a][B|b][1-9][0-9]*[a-z]{1}")){

			isNumbered=true;
			this.sequence=name.substring(3);
			return true;
		}
		setErrorMessage("name");
		return false;
	}
	
	/**
	 * Names longer than three characters after trimming get their prefix re-cased, e.g. " fig3 "
	 * becomes "Fig3"; shorter names such as "Fig" get three spaces appended, which makes them fail
	 * isNameValid.
	 */
	private String getImageName(String imageName){
		logger.debug("getImageName:: Image name : " + imageName );
		if(imageName != null && imageName.trim().length() > 3 ){
			imageName=imageName.trim();
			String newName=imageName.substring(0, 3);
			
			if("Fig".equalsIgnoreCase(newName)){
				newName="Fig" + imageName.substring(3);
			}else if("Tab".equalsIgnoreCase(newName)){
				newName="Tab"  + imageName.substring(3);
			}else if("Equ".equalsIgnoreCase(newName)){
				newName="Equ"  + imageName.substring(3);
			}else if("Sch".equalsIgnoreCase(newName)){
				newName="Sch"  + imageName.substring(3);
			}else if("Str".equalsIgnoreCase(newName)){
				newName="Str"  + imageName.substring(3);
			}
			logger.debug("getImageName::Image Name : " +  newName);
			return newName;
		}
		logger.warn("Image name is not valid as per Fig/Tab/Equ/Sch/Str format ");
		String newName= imageName + "   ";
		
		return newName;
	}	
	
	/**
	 * @return the file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * @param file the file to set
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * @return the isNumbered
	 */
	public boolean isNumbered() {
		return isNumbered;
	}

	/**
	 * @return the sequence
	 */
	public String getSequence() {
		return sequence;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}
	
	/**
	 * @return the isValid
	 */
	public boolean isValid() {
		return isValid;
	}
	
	/**
	 * @param isValid the isValid to set 
	 */
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	
	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMsg the error to append to the errorMessage
	 */
	public void setErrorMessage(String errorMsg) {
		if("".equals(errorMessage)){
			this.errorMessage = errorMsg;
		}else{
			this.errorMessage = errorMessage + ", " + errorMsg;
		}

	}
	
	
	
	
	
}
