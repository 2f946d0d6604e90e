/*
 * Flags for opening a transaction for read or write, committing and aborting, coded 1, 4, 8 and 16
 * and registered by code in a SparseArray while they are built. fromCode maps a single code back
 * to its constant, so a combined value such as 12 (4 + 8) returns null.
 */
package com.torrazo.richclient.local.data.gatewaytypes;

import android.util.SparseArray;

public enum TransactionFlag {  
  OPEN_READ(1),  
  OPEN_WRITE(4),
  COMMIT(8),
  ABORT(16);

  private TransactionFlag(int code) {
	  this.code = code;
	  getCodeMap().put(code, this);
  }
  
  public static TransactionFlag fromCode(int code) {
	  return (TransactionFlag)getCodeMap().get(code);
  }
	
  private static SparseArray getCodeMap() {
      if (codeMap == null) {
    	  synchronized (TransactionFlag.class) {
    		  if (codeMap == null) {
    			  codeMap = new SparseArray();
    		  }
    	  }
      }
      
      return codeMap;
  }
  
  public int getCode() {
	  return code;
  }
  
  private static SparseArray codeMap;
  private int code;
}
