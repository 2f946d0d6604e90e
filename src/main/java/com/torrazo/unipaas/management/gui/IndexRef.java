package com.torrazo.unipaas.management.gui;

public class IndexRef{
	
	final GuiManager owner;
	public IndexRef(GuiManager owner,int index){
		// Wraps a mutable int index, together with the GuiManager that owns it.
		this.owner=owner;
		this.index= index;
	}
	public  int index;
}
