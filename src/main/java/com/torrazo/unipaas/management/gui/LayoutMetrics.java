/*
 * Holds a position, a size and a depth as public mutable ints with the owning GuiManager. The
 * one-argument constructor leaves all five at zero.
 */
package com.torrazo.unipaas.management.gui;

public class LayoutMetrics {
	
	final GuiManager owner;
	public LayoutMetrics(GuiManager owner){
		this.owner=owner;
	}
	public LayoutMetrics(GuiManager owner,int left, int top, int width, int height, int depth){
		this.owner=owner;
		this.left=left;
		this.top=top;
		this.width=width;
		this.height=height;
		this.depth=depth;
	}
	public int left, top;
	public int width, height;
	public  int depth;
}
