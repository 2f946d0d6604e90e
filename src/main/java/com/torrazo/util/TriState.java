package com.torrazo.util;

import android.util.SparseArray;

public enum TriState {
	   /**
	    * Codes start at 1, so fromCode(0) returns null rather than DEFAULT.
	    */
	   DEFAULT(1), YES(2), NO(3);
		
		private int code;
		private static SparseArray<TriState> byCode;
		
		/**
		 * Registers the constant under <code>code</code>
		 *
		 * @param code      code
		 */
		private TriState(int code) {
			this.code = code;
			getByCode().put(code, this);
		}
		
		/**
		 * Lazily creates the lookup of constants by code
		 */
		private static SparseArray<TriState> getByCode() {
			// Always created by the time fromCode runs, since the constructors fill it during
			// class initialization.
			if (byCode == null) {
		        synchronized (RuntimeMode.class) {
		            if (byCode == null)  {
		            	byCode = new SparseArray<TriState>();
		            }
		        }
			}
		        return byCode;
		}
		public static TriState fromCode(int code) {
		    return getByCode().get(code);
		}
	}
