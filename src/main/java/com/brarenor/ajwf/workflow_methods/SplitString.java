package com.brarenor.ajwf.workflow_methods;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.util.UtilityMethods;

public class SplitString extends DfSingleDocbaseModule{

public static void main(String args[]){
		SplitString s=new SplitString();
		String[] result=s.splitString("1234567890", 2);
		for(int i=0;i<result.length;i++){
			System.out.println(result[i]);
		}
	}
	
	/**
	 * This method splits the Input String as per the pre-defined chunk size
	 * @param input_string
	 * @param chunk_size
	 * @return
	 */
	public String[] splitString(String input_string,int chunk_size){
	
		UtilityMethods utilObj=new UtilityMethods();
		DfLogger.debug(this,utilObj.getSpaces()+"splitString method started." ,null, null);
		String[] splittedString = null;
		int index = 0;

		if(input_string != null){	
			final int length = input_string.length();
			// One slot for each piece, the last one possibly shorter than chunk_size.
			splittedString = new String[(input_string.length ( ) + chunk_size - 1) / chunk_size] ;
			for (int i = 0; i < length; i += chunk_size) {
		    	  splittedString[index++] = input_string.substring (i, Math.min(length, i + chunk_size));
			}
			DfLogger.debug(this,utilObj.getSpaces()+"splitString method completed." ,null, null);
			return splittedString;
		}else{
			return null;
		}
	}
}
