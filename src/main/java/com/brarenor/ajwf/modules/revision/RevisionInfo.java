/*
 * Holds an article's revision count and a flag that is true only when the count is above zero.
 */
package com.brarenor.ajwf.modules.revision;

public class RevisionInfo {

	private boolean	 isRevision;
	
	private int  revisionCounter;
	public boolean getIsRevision() {
		return isRevision;
	}
	
	 
	public int getRevisionCounter() {
		return revisionCounter;
	}
	public void setRevisionCounter(int revisionCounter) {
		this.revisionCounter = revisionCounter;
		isRevision = revisionCounter > 0;
	}
}
