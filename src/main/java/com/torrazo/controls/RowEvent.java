/*
 * Carries the row entry that a change notification refers to.
 */
package com.torrazo.controls;

public class RowEvent {

	public RowEvent(RowEntry row){
		this.row = row;
	}
	
	public RowEntry row;
}
