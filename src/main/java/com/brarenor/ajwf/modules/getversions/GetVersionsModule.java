/*
 * Module entry point that runs a new GetVersions action for a chronicle id and returns its list of
 * version beans.
 */
package com.brarenor.ajwf.modules.getversions;

import com.brarenor.ajwf.modules.util.ActionBasedModule;

import java.util.List;

public class GetVersionsModule extends ActionBasedModule {

	
	/**
	 * 
	 * @param chronicleOid
	 * @return
	 * @throws Exception
	 */
	 	public List<GetVersionBean> getVersions(String chronicleOid) throws Exception{
	 		return execute(new GetVersions(), chronicleOid);	 		
	 	}	
}
