/*
 * Holds three public ints, first, second and thrid, with the owning GuiManager. The short
 * constructor leaves all three at zero.
 */
package com.torrazo.unipaas.management.gui;

/**
 * Contains 3 ints.
 */
public class Triplet {
	
	final GuiManager owner;
	public Triplet(GuiManager owner){
		this.owner=owner;
	}
	public Triplet(GuiManager owner,int a,int b,int c){
		this.owner=owner;
		first=a;
		second=b;
		thrid=c;
	}
	public int first, second, thrid;
}
