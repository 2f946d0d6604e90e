/*
 * Maps integer codes 1 to 11 to file-info fields; fromCode returns null for any other code.
 */
package com.torrazo.richclient.exp;

import android.util.SparseArray;

enum FileInfoField{
	FI_Name(1), 
	FI_Path(2), 
	FI_FullName(3), 
	FI_Attributes(4),  
	FI_Size(5), 
	FI_CDate(6), 
	FI_CTime(7), 
	FI_MDate(8), 
	FI_MTime(9),
	FI_ADate(10),
	FI_ATime(11);
	
	private static SparseArray lookup;
	
	private int code;
	
	FileInfoField(int code) {
		this.code = code; 
		getLookup().put(code, this);
	}
	
	/**
	 * Created lazily because enum constructors run before the class's other static setup, and each
	 * constructor registers itself here.
	 */
	private static SparseArray getLookup(){		

		 // On first use, synchronize and double check.
		if(lookup == null){
			synchronized(FileInfoField.class){
				if(lookup == null){
					lookup = new SparseArray();
				}
			}
		}

		return lookup;
	}
	
	public static FileInfoField fromCode(int code){
		return (FileInfoField)getLookup().get(code);
	}
}
