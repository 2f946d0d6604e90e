/*
 * Checked exception carrying the DataType it concerns, read back through getType() within the
 * package.
 */
package com.torrazo.richclient.exp;

import com.torrazo.util.DataType;

public class ExpTypeException extends Exception{
	private DataType type = DataType.NONE;
	
	public ExpTypeException(DataType type){
		this.type = type;
	}
	
	protected DataType getType(){
		return type;
	}
}
