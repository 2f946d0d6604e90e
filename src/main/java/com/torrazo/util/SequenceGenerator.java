/*
 * Produces increasing integers with fixed flag bits ORed into each value.
 */
package com.torrazo.util;

public class SequenceGenerator{
	
	int counter = 0;
	int flags = 0;
	
	public SequenceGenerator(){
		this(0);
	}
	
	public SequenceGenerator(int _flags){
		flags =_flags;
	}
	public int next(){
		// With flags of 256, successive calls return 257, 258 and 259.
		return ++counter | flags;
	}

}
