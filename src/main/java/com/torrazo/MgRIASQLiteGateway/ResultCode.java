/*
 * Maps SQLite-style integer result codes to named constants, from Ok at 0 to WrongUserPassword at
 * 27, plus Row at 100 and Done at 101. Each constructor records its constant in a shared
 * SparseArray. Callers then turn raw codes back into constants with fromCode and read a constant's
 * number with getCode.
 */
package com.torrazo.MgRIASQLiteGateway;

import android.util.SparseArray;

public enum ResultCode {
	  Ok(0), 
	  Error(1), 
	  Internal(2), 
	  Perm(3),
	  Abort(4), 
	  Busy(5), 
	  Locked(6),
	  NoMem(7), 
	  ReadOnly(8), 
	  Interrupt(9), 
	  IOErr(10), 
	  Corrupt(11), 
	  NotFound(12),
	  Full(13),
	  CantOpen(14), 
	  Protocol(15),
	  Empty(16), 
	  Schema(17), 
	  TooBig(18), 
	  Constraint(19), 
	  Mismatch(20), 
	  Misuse(21),
	  NOLFS(22), 
	  Auth(23), 
	  Format(24), 
	  Range(25), 
	  NotADatabase(26), 
	  WrongUserPassword(27),
	  Row(100), 
	  Done(101);
	  
	  private int code;
	  private ResultCode(int code) {
	      this.code = code;
	      getLookup().put(code, this);
	   }

	  /**
	   * A code with no constant returns null: fromCode(101) gives Done, while fromCode(50) gives
	   * null, since SparseArray.get returns null for a missing key.
	   */
	  public static ResultCode fromCode(int i) {
      return (ResultCode) getLookup().get(i);
	  }
	  
	  private static SparseArray lookup;
	  private static SparseArray getLookup() { 
		// Double checked locking pattern
		if (lookup == null) {
			synchronized (ResultCode.class) {
        if (lookup == null) {
        	lookup = new SparseArray();
        }
			}
		}
		return lookup;
	}

	public int getCode() {
		return code;
	}
}
