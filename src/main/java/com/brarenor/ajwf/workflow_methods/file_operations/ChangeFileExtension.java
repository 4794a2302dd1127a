/*
 * Removes the ".io" extension from a named file, either on local disk or on an FTP server.
 * renameFile reloads configfile.properties from the classpath into the shared properties field on
 * every call, then picks the local or FTP path. renameFtpFile reads its connection values from
 * that field, so it relies on renameFile loading the properties first. Every failure is reported
 * as a RuntimeException that carries only the message.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.util.UtilityMethods;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import sun.net.ftp.FtpClient;
import sun.net.ftp.FtpDirEntry;
import sun.net.ftp.FtpProtocolException;

public class ChangeFileExtension extends FileUtilityMethods{

	UtilityMethods utilObj	=	new UtilityMethods();
	Properties properties	=	null;
	/**
	 * The properties resource is looked up on this class's class loader.
	 */
	String strPropFileName	=	"configfile.properties";
	
	/**
	 * This method will rename the file by removing extension .io
	 * @param strFileName
	 * @param strFtpName
	 * @param strDirName
	 * @param isLocal
	 */
	public void renameFile(String strFileName,String strFtpName,String strDirName,boolean isLocal){
		loadProperties();
		if(isLocal){
			changeLocalContentFileExtension(strFileName, strDirName);
		}else{
			renameFtpFile(strFileName,strFtpName, strDirName);
		}
	}
	
	/**
	 * This method will rename the file using ftp server credentials as provided inside config file
	 * @param strFileName
	 * @param strFtpName
	 * @param strDirName
	 */
	private void renameFtpFile(String strFileName,String strFtpName,String strDirName) {
		FtpClient ftpClient = null;
		// The keys are prefixed with the server name, so strFtpName "srv" reads
		// "srv_ftp_hostname", "srv_ftp_username" and "srv_ftp_password".
		String strHostName = properties.getProperty(strFtpName+"_ftp_hostname");
		String strUserName = properties.getProperty(strFtpName+"_ftp_username");
		String strPassword = properties.getProperty(strFtpName+"_ftp_password");
		try {
			// Checked before connecting, so missing settings fail with no network activity.
			if(null == strHostName || null == strUserName || null == strPassword || null == strFtpName || null == strDirName)
				throw new RuntimeException("Can not locate the property file values in the file : "+strPropFileName);
			ftpClient          =    FtpClient.create(strHostName);
			ftpClient.login(strUserName,strPassword.toCharArray());
			DfLogger.debug(this,ftpClient.getWelcomeMsg(),null,null);
			ftpClient.changeDirectory(strDirName);
			DfLogger.debug(this,ftpClient.getWorkingDirectory(),null,null);
			// Only the first entry whose name contains strFileName as a substring is renamed, then
			// the loop stops. Every ".io" in that name is removed, so "ch1.xml.io" becomes
			// "ch1.xml".
			Iterator<FtpDirEntry> itr = ftpClient.listFiles(strDirName);
			while(itr.hasNext()){
				String fileName= itr.next().getName();
				if("" != fileName && "" != strFileName){
					if(fileName.contains(strFileName)){
						ftpClient.rename(fileName, fileName.replace(".io","" ));
						DfLogger.debug(this,"Renamed file |"+strFileName+"| to |" +fileName+"|",null,null);
						break;
					}
				}
			}
		} catch (FtpProtocolException e) {
			throw new RuntimeException(e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}finally{
			// Closing in finally ends the connection even when the rename fails. An IOException
			// from close replaces any earlier exception.
			if(null != ftpClient){
				try {
					ftpClient.close();
				} catch (IOException e) {
					throw new RuntimeException(e.getMessage());
				}
			}
		}
	}

	/**
	 * 
	 * This method will rename the file present at location by removing extension .io
	 * @param strFilePath
	 * @param strDirName
	 */
	private void changeLocalContentFileExtension(String strFilePath,String strDirName){
		try {
			DfLogger.debug(this,utilObj.getSpaces()+"File path is "+strFilePath,null,null);
			// The directory and file name are joined with "/", so "out" and "a.xml.io" give
			// "out/a.xml.io", which is renamed to "out/a.xml".
			strFilePath=strDirName+"/"+strFilePath;
			File f	=	new File(strFilePath);
			// A missing file is skipped without error.
			if(f.exists()){
				String newpath	=	strFilePath.replace(".io", "");
				DfLogger.debug(this,utilObj.getSpaces()+"New File name is: "+newpath,null,null);
				File change	=	new File(newpath);
				f.renameTo(change);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}
	
	/**
	 * This method loads all ftp credentials from a property file
	 */
	private void loadProperties() {
		InputStream inStream = this.getClass().getClassLoader().
										   getResourceAsStream(strPropFileName);
		// System properties act as defaults, so a key missing from the file falls back to the
		// system property of the same name.
		properties           = new Properties(System.getProperties());
		try{
			properties.load(inStream);
		}catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

}
