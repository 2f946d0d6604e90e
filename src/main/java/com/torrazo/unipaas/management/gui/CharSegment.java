/*
 * Groups a char array with an offset and a length that mark a segment of it, plus the owning
 * GuiManager.
 */
package com.torrazo.unipaas.management.gui;

/// <summary>
	/// hold a char. segment
	/// </summary>
		
class CharSegment
{
	final GuiManager owner;
	public CharSegment(GuiManager owner,char[] chars, int offset, int length){
		this.owner=owner;
			this.chars=chars;
			this.offset=offset;
			this.length=length;
	}
	public char[] chars;
	public int offset,length;
}
