package com.prirara.java.elemnts;

import android.util.SparseArray;
import android.view.Gravity;

/**
 * Codes are bit values, one row per four bits: top 1, 2, 4; middle 16, 32, 64; bottom 256, 512,
 * 1024.
 */
public enum Alignment {
	TopLeft(1),
	TopCenter(2), 
	TopRight(4),
	MiddleLeft( 16 ),
	MiddleCenter( 32 ),
	MiddleRight( 64 ),
	BottomLeft(256),
	BottomCenter(512),
	BottomRight(1024);
	
	private int position;
	private static SparseArray valueMap;
	private Alignment(int position) {
		this.position = position;
		// Enum constants are built before static initializers run, so valueMap must keep no
		// initializer; the lazy getter creates it on the first constant.
		getValueMap().put(position, this);
	}
	
	private static SparseArray getValueMap() {
		if (valueMap == null) {
			synchronized (Alignment.class) {
				if (valueMap == null) {
					valueMap = new SparseArray();
				}
			}
		}
		return valueMap;
	}
	
	
	/**
	 * Gets the alignment of the given position code
	 * 
	 * @param position
	 * @return the alignment, or null if no alignment has this code
	 */
	public static Alignment fromCode(int position) {
		return (Alignment) getValueMap().get(position);
	}

	/**
	 * Transforms this alignment to the matching android {@link Gravity} constant
	 * 
	 * @return
	 */
	public int toGravity() {
		// Each check overrides the previous one, so only the matching alignment wins.
		int gravity;
		// centered unless one of the alignments below matches
		gravity = (position == TopLeft.position) ? Gravity.TOP | Gravity.LEFT
		    : Gravity.CENTER;

		gravity = (position == TopCenter.position) ? Gravity.TOP | Gravity.CENTER_HORIZONTAL
		    : gravity;

		gravity = (position == TopRight.position) ? Gravity.TOP | Gravity.RIGHT
		    : gravity;

		gravity = (position == MiddleLeft.position) ? Gravity.CENTER_VERTICAL
		    | Gravity.LEFT : gravity;

		gravity = (position == MiddleCenter.position) ? Gravity.CENTER : gravity;

		gravity = (position == MiddleRight.position) ? Gravity.CENTER_VERTICAL
		    | Gravity.RIGHT : gravity;

		gravity = (position == BottomLeft.position) ? Gravity.BOTTOM
		    | Gravity.LEFT : gravity;

		gravity = (position == BottomCenter.position) ? Gravity.BOTTOM
		    | Gravity.CENTER_HORIZONTAL : gravity;

		gravity = (position == BottomRight.position) ? Gravity.BOTTOM
		    | Gravity.RIGHT : gravity;

		return gravity;
	}
	
	
	

}
