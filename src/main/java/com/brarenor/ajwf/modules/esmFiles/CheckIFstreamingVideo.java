/*
 * Decides whether an ESM file qualifies as a streaming video by running the mediainfo command on
 * its first content path and checking duration, display aspect ratio and content size. A file that
 * already has a video_id is never treated as streaming. execute stores the scaled content size in
 * an instance field before isStreamingVideo reads it, so the two calls must run in that order on
 * the same instance.
 */
package com.brarenor.ajwf.modules.esmFiles;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.StringHelper;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.apache.commons.lang.StringUtils;

public class CheckIFstreamingVideo implements ModuleAction<IDfId, Boolean> {

	public Boolean execute(IDfSession session, IDfId param) throws Exception {

		EsmFile esmFile = ACDC.get(session).getObject(param, EsmFile.class);
 		String filePath = esmFile.getPath(0);
		// The size is divided by 2^30, and isStreamingVideo accepts only results of 25 or less.
		contentSize=esmFile.getContentSize()/1073741824l;
		// mediainfo runs before the video_id check, so it is executed even when its result is then
		// ignored.
		MediaInfo mediaInfo = getMediaInfo("mediainfo", filePath);
		
		if(StringUtils.isEmpty(esmFile.getString("video_id")))
		{
		return isStreamingVideo(mediaInfo);
	  }

		return false;
   }
	
	public MediaInfo getMediaInfo(String mediaInfoRpmFilePath, String filePath) throws IOException, InterruptedException
	{
		return MediaInfo.parse(executeMediaInfo(mediaInfoRpmFilePath, filePath));
	}

	public String executeMediaInfo(String mediaInfoRpmFilePath, String filePath) throws IOException, InterruptedException {
		
	  ProcessBuilder builder = new ProcessBuilder(mediaInfoRpmFilePath,filePath);
	  // Merging stderr into stdout leaves a single stream to drain.
	  builder.redirectErrorStream(true);

	  Process process = builder.start();
		
	  StringBuilder buffer = new StringBuilder();
		
	  Reader reader=null;
	  try {
  		  reader = new InputStreamReader(process.getInputStream());
		  int i;
		  // All output is read before waitFor, so the child cannot block on a full pipe while this
		  // thread waits for it to exit.
		  while ((i = reader.read()) != -1) {
			buffer.append((char) i);
		  }
		}finally{
			if(null != reader){
				try{
					reader.close();
				}
				catch (Exception e) {
					e.printStackTrace();
					LOGGER.warn(" Error closing stream : "+ e.getMessage());
				}
			}
		}

        int status = process.waitFor();

		// A non-zero exit status ends in an IOException whose message carries only the status, and
		// the output read so far is discarded.
		if (status == 0)
		  return buffer.toString();

		try {
		reader = new InputStreamReader(process.getErrorStream());
		int i;
		while ((i = reader.read()) != -1) {
			buffer.append((char) i); 
		 }
		}finally{
			if(null != reader){
				try{
					reader.close();
				}
				catch (Exception e) {
					e.printStackTrace();
					LOGGER.warn(" Error closing stream : "+ e.getMessage());
				}
			}
		}
		throw new IOException("Unexpected exit status " + status);

	}
	
	private boolean isStreamingVideo(MediaInfo mediaInfo)
	{
		LOGGER.debug(" Checking file for streaming video ... : " + mediaInfo.get("General", MEDIAPROPERTIES_SECGENERAL[0]));
		boolean allowableSize = false;
		// These ratios are compared when mediainfo reports the aspect ratio as a decimal.
		Double requiredRatio1=(double)16/9;
		Double requiredRatio2=(double)4/3;
		
		// Index 4 selects "Duration" and index 9 selects "Display aspect ratio" from the property
		// name tables.
		String strDuration = mediaInfo.get("General", MEDIAPROPERTIES_SECGENERAL[4]);
		String strAspectRatio = mediaInfo.get("Video", MEDIAPROPERTIES_SECVIDEO[9]);
		
		if(StringHelper.isNullEmptyOrBlank(strDuration) || StringHelper.isNullEmptyOrBlank(strAspectRatio))
			return false;
			
		// Durations that mention hours or minutes pass. Otherwise the second space-separated token
		// must be a seconds unit: "12 s" splits to [12, s] and passes, while "500 ms" gives ms and
		// fails.
		if(strDuration.contains("h") || strDuration.contains("min"))
			allowableSize = true;
		else{
			String [] durationArray = strDuration.split(" ");
			if(durationArray[1].contains("s") && !durationArray[1].contains("ms"))
					allowableSize = true;
				else allowableSize = false;
		}
		
		if(strAspectRatio.contains(".")){
			
			// The pattern gets one optional digit per reported decimal place. For example, "1.778"
			// yields "#.###", and with CEILING rounding 16/9 formats to 1.778 and matches.
			int length =strAspectRatio.substring(strAspectRatio.indexOf(".")+1, strAspectRatio.length()).length();
			String decimalformat = "#.";
			for(int iCount=0;iCount<length;iCount++){
				decimalformat = decimalformat+"#";
			}				
			DecimalFormat df = new DecimalFormat(decimalformat);
			df.setRoundingMode(RoundingMode.CEILING);
			if((df.format(requiredRatio1).equals(strAspectRatio) || df.format(requiredRatio2).equals(strAspectRatio)) && contentSize<=25 && allowableSize)
				return true;
		}
		else{	
		// A ratio without a dot must be exactly 16:9 or 4:3.
		if((strAspectRatio.equals("16:9") || strAspectRatio.equals("4:3")) && contentSize<=25 && allowableSize)
		return true;
		}
		return false;
	}
	
	private static final String[] MEDIAPROPERTIES_SECGENERAL = new String[]{"Complete name", "Format", "Format/Info", "File size", "Duration", "Overall bit rate"};
	private static final String[] MEDIAPROPERTIES_SECVIDEO = new String[]{"ID","Format","Format/Info","Codec ID","Codec ID/Info","Duration","Bit rate",
																		  "Width","Height","Display aspect ratio","Frame rate","Bits/(Pixel*Frame)",
																		  "Stream size"};
	
	private static final String SECTION_GENERAL = "General";
	private static final String SECTION_VIDEO = "Video";
	private double contentSize;
	private static final Logger LOGGER = new Logger(CheckIFstreamingVideo.class);
    
}
