package com.torrazo.richclient.util;

public class ErrorCodes
{	
	// A static function to check fatal error code numbers
	public static boolean isFatalErrorCode(int errorCode)
	{
		// Codes from 1000 upward, plus the single code 559, are fatal; all other codes, negatives
		// included, are not.
		if (errorCode >= 1000 || errorCode == 559 )
			return true;
		else 
			return false;	
	}
}
