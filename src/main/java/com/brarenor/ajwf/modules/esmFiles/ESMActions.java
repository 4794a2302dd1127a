/*
 * Four ESM processing states, each carrying a readable state name returned by getESMStateName.
 */
package com.brarenor.ajwf.modules.esmFiles;

public enum ESMActions
{
	ESM_PR_START("ESM Processing Started"),
	ESM_WAITING_VIDEO_ID("ESM Waiting for Video Id"),
	ESM_PR_COMPLETED("ESM Processing Completed"),
	ESM_ERR_PROCESSING("Error in ESM Processing");
	
	String ESMStateName;
	private ESMActions(String stateName) {
		this.ESMStateName = stateName;		
	}
	
	public String getESMStateName() 
	{
		return ESMStateName;
	}
}
