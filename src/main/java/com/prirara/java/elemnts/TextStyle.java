/*
 * Holds a typeface, a pixel text size and a flag bitmask, and applyTo sets all three on a TextView
 * together.
 */
package com.prirara.java.elemnts;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TextStyle {
	private Typeface typeface = Typeface.DEFAULT;
	private int textSize = 18; // in pixels
	private int flags = 0;
	
	public Typeface getTypeface() {
		return typeface;
	}
	
	public void setTextSize(int size) {
		textSize = size;
	}
	
	public void setTypeface(Typeface tf) {
		typeface = tf;
	}
	
	/**
	 * applying the TextStyle onto the TextView
	 * @param textView
	 */
	public void applyTo(TextView textView) {
		textView.setTypeface(getTypeface());
		// The size is given in raw pixels, so it is not scaled by density or the user's font
		// setting as sp would be.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
		// strike-through only when flag 4 is set
		textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		// The bit is tested by masking, so flags like 5 or 12 also strike through; clearing the
		// paint flag first drops an earlier strike-through when the bit is unset.
		if ((getFlags() & 4) > 0) {
			textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		}

	}
	
	public int getTextSize() {
		return textSize;
	}
	
	public void setFlags(int flags) {
		this.flags = flags;
	}
	
	public int getFlags() {
		return flags;
	}

}
