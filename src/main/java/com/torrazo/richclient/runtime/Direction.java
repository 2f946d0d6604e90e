/*
 * Maps integer codes to directions. Each constant adds itself to a shared code map while it is
 * constructed, before static fields would be initialized, so the map is created lazily on first
 * use instead of by an initializer. fromCode returns null for an unknown code.
 */
package com.torrazo.richclient.runtime;

import android.util.SparseArray;

enum Direction {
	COMBINE(67),
	FORWARD(70),
	BACKWARD(66);

	private int code;

	Direction(int code) {
		this.code = code;
		getCodeMap().put(this.code, this);
	}

    private static SparseArray codeMap;
    
	private static SparseArray getCodeMap()
	{
		if (codeMap == null) 
		{
			synchronized (Direction.class)
			{
				if (codeMap == null) 
				{
				    codeMap = new SparseArray();
				}
			}
		}
		return codeMap;
	}


	public static Direction fromCode(int code)
	{
		return (Direction)getCodeMap().get(code);
	}
}
