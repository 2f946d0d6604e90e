/*
 * Header cell of a table: single-line black text, left-aligned and vertically centered, with
 * 10-pixel side padding and sort order NON at start. setAlignment maps an alignment to gravity and
 * allows wrapping for top-aligned headers.
 */
package com.torrazo.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.prirara.java.elemnts.Alignment;

public class TableHeaderItem extends TextView {

	private Alignment alignment;
	private SortOrder sortOrder;


	public TableHeaderItem(Context context) {
		super(context);		
		setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		setTextColor(Color.BLACK);
		setSingleLine();
		setPadding(10, 0, 10, 0);	
		setSortOrder(SortOrder.NON);
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setAlignment(Alignment align){
		this.alignment = align;
 		this.setGravity(this.alignment.toGravity());
 		  
 		// Only the three top alignments turn wrapping on. Other alignments leave the current
 		// setting, so a header once made multi-line stays that way.
 		if(this.alignment == Alignment.TopCenter || this.alignment == Alignment.TopRight || this.alignment == Alignment.TopLeft){
 			this.setSingleLine(false);
 		}
	}
	
	public void setSortOrder(SortOrder order){
		sortOrder = order;
	}
}
