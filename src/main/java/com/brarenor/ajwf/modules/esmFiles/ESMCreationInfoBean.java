/*
 * A mutable holder pairing a next sequence number with a name. The no-argument constructor starts
 * at 0 with an empty name.
 */
package com.brarenor.ajwf.modules.esmFiles;

public class ESMCreationInfoBean {

	private int nextSeqNo;
	private String name;

	public ESMCreationInfoBean() {
		this(0, "");
	}
	
	public ESMCreationInfoBean(int nextSeqNo, String name) {
		this.nextSeqNo = nextSeqNo;
		this.name = name;
	}

	public int getNextSeqNo() {
		return nextSeqNo;
	}

	public void setNextSeqNo(int nextSeqNo) {
		this.nextSeqNo = nextSeqNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
