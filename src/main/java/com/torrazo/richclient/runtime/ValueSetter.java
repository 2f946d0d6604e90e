/*
 * Callback that receives a DataType value under a string key.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.util.DataType;

public interface ValueSetter {
	
   void handle(String key, DataType value); 
}
