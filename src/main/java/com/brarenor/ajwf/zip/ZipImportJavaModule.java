package com.brarenor.ajwf.zip;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.advertisement.ZipImportResultHandlerModules;
import com.brarenor.ajwf.commons.logger.Logger;

/**
 * <p>
 * Java module to import a zip files contents to Documentum
 * </p>
 */
public class ZipImportJavaModule extends DfSingleDocbaseModule{

    /**
     * Logger field.
     */
    private static final Logger LOGGER = new Logger(ZipImportJavaModule.class);	

    /**
     * Imports the files inside the zip into DCTM.
     * 
     * @param archiveName - Zip file path.
     * @param journalIdVal - Journal id value.
     * @param articleIdVal - Article id value.
     * @param copyRightYear - Copy Right Year.
     * @param importType - Import type.
     * @return the import results
     * @throws Exception - when the session or the import fails.
     */
    public ZipImportResultHandlerModules importFiles(final String archiveName,final String journalIdVal,
    		final String articleIdVal,final String copyRightYear,final String importType,
    		final String publisher,final String rObjectId,final String issueName)
    				throws Exception{

    	// The session comes from the module's single-docbase context and is passed on; it is
    	// released once the import returns or throws.
    	IDfSession session = getIdfSession();

    	ImportZipFile impZipFile = new ImportZipFile();

    	try {
    		// All arguments are forwarded unchanged, and import type validation happens inside
    		// importZipFiles.
    		return impZipFile.importZipFiles(archiveName,journalIdVal,
    				articleIdVal,copyRightYear,importType,session,publisher,rObjectId,issueName);
    	} finally {
    		releaseSession(session);
    	}

    }

    /**
     * Gets the Idf session
     * 
     * @return Documentum session.
     * @throws DfException DfException
     */
    private IDfSession getIdfSession() throws DfException {

    	IDfSession idfSession;

    	try {
    		LOGGER.debug("Getting docbase session.");
    		// Any DfException is logged here and then rethrown, so importFiles stops before any
    		// import starts.
    		idfSession = getSession();
    	} catch (DfException ex) {
    		LOGGER.error("While getting doc base session", ex);
    		throw ex;
    	}

    	LOGGER.debug("Done with the session creation.");
    	return idfSession;
    }
}
