package com.torrazo.util;

/**
 * Hash Code Builder with the same functionality as the Apache Commons HashCodeBuilder.
 */
public class HashCodeBuilder{
	
	int multiplier = 37;;
	int hash = 17;
	public HashCodeBuilder(){
		this(17,37);
	}
	public HashCodeBuilder(int hash, int multiplier){
		this.hash = hash;
		this.multiplier = multiplier;
		
	}
	
	public int getHash(){
		return this.hash;
	}
	
	public HashCodeBuilder append (Object o){
		// Example with the defaults: append("a") gives 37*17 + 97 = 726. A null adds 0, and
		// overflow wraps.
		hash = multiplier*hash + ((o != null) ? o.hashCode() : 0 );  
		return this;
	}
	
	public int hashCode(){
		 //Calling this method on the HashCodeBuilder itself is incorrect: if you wanted to add the hashcode of the first computed value, 
		 //call .append(hbuilder)
		 throw new IllegalAccessError();
	}
 }
