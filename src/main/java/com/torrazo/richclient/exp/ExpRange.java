/*
 * Start and end indexes tied to an owning SegmentFlagSwitchMap; start and end stay 0 unless a
 * constructor is given them.
 */
package com.torrazo.richclient.exp;

class ExpRange{
	final SegmentFlagSwitchMap owner;
	public int start, end;

	public ExpRange(SegmentFlagSwitchMap owner){
		this.owner = owner;
		this.start = 0;
	}

	public ExpRange(SegmentFlagSwitchMap owner, int end){
		this.owner = owner;
		this.start = 0;
		this.end = end;
	}
	
	public ExpRange(SegmentFlagSwitchMap owner, int start, int end){
		this.owner = owner;
		this.start = 0;
		this.end = end;
		this.start = start;
	}
}
