package com.pelnenia.mobileinventory;

/**
 * Holds the name of the C2D_MESSAGE permission.
 */  
public final class Manifest 
{
	/**
	 * Shaped like the generated Manifest.permission class so the name reads as
	 * Manifest.permission.C2D_MESSAGE.
	 */
	public static final class permission 
	{
		public static final String C2D_MESSAGE="com.pelnenia.mobileinventory.permission.C2D_MESSAGE";
	}
}
