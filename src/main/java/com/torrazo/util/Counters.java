/*
 * Four counters that the constructor zeroes through reset; callers can call reset again to start
 * over.
 */
package com.torrazo.util;

public class Counters {
	public Integer first = 0;
	public int count;
	public Integer third = 0;
	public Integer second = 0;
	
	public Counters(){
		reset();
	}
	
	 public final void reset(){
		 first  = 0;
		 count  = 0;
		 third  = 0;
		 second = 0;
	 }
}
