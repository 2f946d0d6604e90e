package com.torrazo.controls;

import android.graphics.Color;

import com.torrazo.unipaas.gui.HighlightMode;

/**
 * Colors are ARGB ints as used by android.graphics.Color.
 */
public class TableStyle {
	
	/*
	 * the primary color of the table
	 */
	private int primaryColor;
	private int backgroundColor;
	private int borderColor;
	private HighlightMode highlightType;
	
	protected final TableControl table;
	
	/**
	 * The table reference is fixed for the style's whole life. Every color and the highlight mode
	 * get a default here, so the getters never return an unset value.
	 */
	public TableStyle(TableControl table)
	{
		this.table=table;
		
		setPrimaryColor(Color.BLUE);
		setBackgroundColor(Color.BLACK);
		setBorderColor(Color.GRAY);
		setHighlightType(HighlightMode.HIGHLIGHT_BACKGROUND_CONTROLS);

	}
	/**
	 * @return the primaryColor
	 */
	public int getPrimaryColor() {
		return primaryColor;
	}
	/**
	 * @param primaryColor the primaryColor to set
	 */
	public void setPrimaryColor(int primaryColor) {
		this.primaryColor = primaryColor;
	}
	/**
	 * @param highlightType the highlightType to set
	 */
	public void setHighlightType(HighlightMode highlightType) {
		this.highlightType = highlightType;
	}
	/**
	 * @return the backgroundColor
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}
	/**
	 * @param backgroundColor the backgroundColor to set
	 */
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	/**
	 * @return the highlightType
	 */
	public HighlightMode getHighlightType() {
		return highlightType;
	}
	
	public void setBorderColor(int value)
	{
		borderColor=value;
	}
}
