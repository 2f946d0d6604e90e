/*
 * Records each touch on a row in the adapter so the row click handler can pass it on, and never
 * consumes the touch.
 */
package com.torrazo.controls;

import android.view.MotionEvent;
import android.view.View;

class TableRowTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		adapter.lastTouchEvent = event; 
		return false;
	}

	/**
	 * Constructor
	 */
	TableRowTouchListener(TableAdapter a){
		this.adapter = a;
	}
	
	final TableAdapter adapter;
}
