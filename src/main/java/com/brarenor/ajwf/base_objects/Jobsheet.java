/*
 * Extends the Documentum DfSysObject class and adds only twenty public string constants. Each
 * constant is a distinct name made of the prefix wfinfo_sup_del_ followed by a deliverable kind.
 * The class declares no instance state and no constructor of its own, so an instance behaves as a
 * plain DfSysObject.
 */
package com.brarenor.ajwf.base_objects;

import com.documentum.fc.client.DfSysObject;

public class Jobsheet extends DfSysObject{
	
	
	
	public final static String XML_WITH_BODY = "wfinfo_sup_del_xmlwithbody";
	/**
	 * This value is XML_WITH_BODY's value with one more character on the end. Matching by prefix
	 * or contains would therefore take a ref-only name for the plain one, so compare whole
	 * strings.
	 */
	public final static String XML_WITH_BODY_REF_ONLY = "wfinfo_sup_del_xmlwithbodyr";
	public final static String ONLINE_PDF = "wfinfo_sup_del_onlinepdf";
	public final static String PRINT_PDF = "wfinfo_sup_del_printpdf";
	public final static String EBOOK_PDF = "wfinfo_sup_del_ebookpdf";
	public final static String TEX = "wfinfo_sup_del_tex";
	public final static String ONLINE_MEDIA_OBJECTS = "wfinfo_sup_del_onlinemediao";
	public final static String PRINT_MEDIA_OBJECTS = "wfinfo_sup_del_printmediaob";
	public final static String REFERENCE_PDF = "wfinfo_sup_del_referencepdf";
	public final static String AUTHOR_FEEDBACK_PDF = "wfinfo_sup_del_authorfeedba";
	public final static String DELTA_PDF = "wfinfo_sup_del_deltapdf";
	public final static String COPYRIGHT_TRANSFER = "wfinfo_sup_del_copyrighttra";
	public final static String OPEN_ACCESS_STATEMENT = "wfinfo_sup_del_openaccessst";
	public final static String OFFPRINT_ORDER = "wfinfo_sup_del_offprintorde";
	public final static String PIT_STOP_REPORT = "wfinfo_sup_del_pit_stop_rep";
	public final static String PRS_METADATA = "wfinfo_sup_del_prs_metadata";
	public final static String EPSILON_PDF = "wfinfo_sup_del_epsilonpdf";
	public final static String CORRECTION_SHEET = "wfinfo_sup_del_correctionsh";
	public final static String OPEN_PEER_REVIEW_PDF = "wfinfo_sup_del_openpeerrevi";
	public final static String MANUSCRIPT = "wfinfo_sup_del_manuscript";
	
	
	
	

}
