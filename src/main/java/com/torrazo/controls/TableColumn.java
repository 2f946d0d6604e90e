package com.torrazo.controls;

import android.util.TypedValue;
import android.widget.LinearLayout;

import com.prirara.java.elemnts.Alignment;
import com.prirara.java.elemnts.TextStyle;
import com.torrazo.core.CoreApplication;
import com.torrazo.util.AppLogger;

public class TableColumn
{
	public void reset(){
		
	}
	/**
	 * This member can be uses to augment data on each column.
	 */
    public Object data;
    
    /**
     * Constructor
     */
    public TableColumn()
    {
        // The header is created on the current activity when the column is built.
        header = new TableHeaderItem(CoreApplication.getInstance().currentActivity);
        
        header.setText("");
        //set a custom click listener attached to the column header.
        header.setOnClickListener(new TableColumnClickListener(this));
    }
    
    public TableHeaderItem getHeader(){
    	return this.header;
    }

    public void setWidth(int value)
    {
    	AppLogger.getInstance().logDevelopment("TableColumn::Width  value=%d",value);
    	header.setWidth(value);
    	// The header must already carry LinearLayout params. The width is set on both the view and
    	// its params.
    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
    	params.width = value;
    	header.setLayoutParams(params);
    }

    public void setHeaderStyle(Alignment style)
    {
        header.setAlignment(style);
    }

    public void setFont(TextStyle style){
        header.setTypeface(style.getTypeface());
        // The text size is taken in pixels.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
    }

    public void setSortOrder(SortOrder value)
    {
        header.setSortOrder(value);
    }

    public void setTitle(String value)
    {
        header.setText(value);
    }

    /**
     * Reads the params width, so it reflects the last setWidth.
     */
    public int getWidth()
    {
        //the width is read from the header's layout params.
        return header.getLayoutParams().width;
    }

    public String getTitle()
    {
        return header.getText().toString(); 
    }

    public SortOrder getSortOrder()
    {
        return header.getSortOrder();
    }

 
    /**
     * A reference to the column header.
     */
    private TableHeaderItem header;
}
