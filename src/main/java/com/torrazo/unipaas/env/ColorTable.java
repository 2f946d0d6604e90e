package com.torrazo.unipaas.env;

import android.graphics.Color;

import com.prirara.java.elemnts.Holder;
import com.torrazo.ResizableList;
import com.torrazo.unipaas.EventHub;
import com.torrazo.unipaas.management.env.IEnvironment;

/**
 * Holds the color strings read from XML, indexed by color id, and caches the MgColor objects built
 * from them. Slot 0 is never served from the strings.
 */
public class ColorTable {

	// the color strings as parsed from the XML data, indexed by color id
	ResizableList colorStrings;

	private int colorTableId;

	private IEnvironment managementEnv;

	// an array of MgColor objects for each color part - foreground color
	private ResizableList foregroundColors;

	private ResizableList backgroundColors;

	public ColorTable(IEnvironment managementEnv) {
		this.managementEnv = managementEnv;
		colorStrings = new ResizableList();
		foregroundColors = new ResizableList();
		backgroundColors = new ResizableList();
	}

	/**
	 * Returns the 9 characters starting at startCharIndex of the string for index. For example, a
	 * start of 9 gives characters 9 to 17. Index 0 or an index past the list gives null, and
	 * callers then fall back to the default color.
	 */
	private String getCachedString(int index, int startCharIndex) {
		String retVal = null;
		int numOfChars = 9;
		int endChar = startCharIndex + numOfChars;
		synchronized (this) {
			if (index > 0 && index < colorStrings.size()) {
				// The end argument reduces to endChar, so the slice is always numOfChars long.
				retVal = ((String) colorStrings.get(index))
						.substring(startCharIndex, (endChar + startCharIndex) - startCharIndex);
			}
			return retVal;
		}
	}

	/**
	 * get the color string information from the original solid color. if can't
	 * figure out, 000000000N is returned (black, not persistent)
	 */
	private String getForegroundString(int index, Holder<Boolean> switchToSolid) {
		// Foreground data is the second 9-character part of a color string.
		final int startCharPos = 9;
		String retVal = getCachedString(index, startCharPos);

		if (retVal == null) {
			int originalSolid = managementEnv.getDefaultColor();
			// The fallback recurses at most once: the default index either has a string or reaches
			// this literal.
			if (index == originalSolid) {
				// black, not persistent
				retVal = "000000000N";
			} else {
				retVal = getForegroundString(originalSolid, switchToSolid);
			}
			// This is set whenever the default was used, even if the recursive call found a
			// string, so the caller never caches the fallback under this index.
			switchToSolid.value = true;
		} else {
			switchToSolid.value = false;
		}
		return retVal;
	}

	/**
	 * get the color string information from the original solid color. if can't
	 * figure out, 00FFFFFF (white, opaque, not persistent) is used.
	 */
	private String getBackgroundString(int index,Holder<Boolean> switchToSolid) {
		// Background data is the first 9-character part of a color string.
		final int startCharPos = 0;
		String retVal = getCachedString(index, startCharPos);

		if (retVal == null) {
			int originalSolid = managementEnv.getDefaultColor();
			if (index == originalSolid) {
				// white, no transparency, not persistent
				retVal = "00FFFFFF  N";
			} else {
				retVal = getBackgroundString(originalSolid, switchToSolid);
			}
			switchToSolid.value = true;
		} else {
			switchToSolid.value = false;
		}
		return retVal;
	}

	/**
	 * the colorTableId as read from the color table XML data
	 */
	public final int getColorTableId() {
		return colorTableId;
	}

	public final void setColorTableId(final int id) {
		colorTableId = id;
	}

	/**
	 * load the color table from the given XML data
	 */
	public final void loadFromBytes(byte[] xmlData) {
		synchronized (this) {
			// Cached colors are cleared together with the strings, so no color built from the old
			// data outlives a reload.
			colorStrings.clear();
			foregroundColors.clear();
			backgroundColors.clear();

			if (xmlData != null) {
				try {
					new ColorTableParser(this, this, xmlData);
				} catch (RuntimeException ex) {
					// A parse error ends the parse, and the ids read before it stay loaded.
					EventHub.logWarning(ex.getMessage() + ":" + ex.toString());
				}
			}
		}
	}

	/**
	 * updates the colors of the given color index, if it is updated, return true,
	 * else return false
	 */
	public boolean setColors(int index, int backgroundArgb, int foregroundArgb) {
		boolean found = false;
		// Index 0 is rejected, and the upper bound is the number of color string slots, not the
		// size of the caches.
		if (index != 0 && index <= getColorCount()) {
			// update this index
			int alpha = Color.alpha(backgroundArgb);
			int red = Color.red(backgroundArgb);
			int green = Color.green(backgroundArgb);
			int blue = Color.blue(backgroundArgb);
			if (index >= backgroundColors.size()) {
				backgroundColors.setSize(index + 1);
			}
			// Colors stored here are returned instead of the color strings until the next
			// loadFromBytes.
			backgroundColors.set(index, new MgColor(alpha, red, green, blue, SystemColor.UNDEFINED, false));

			alpha = Color.alpha(foregroundArgb);
			red = Color.red(foregroundArgb);
			green = Color.green(foregroundArgb);
			blue = Color.blue(foregroundArgb);
			if (index >= foregroundColors.size()) {
				foregroundColors.setSize(index + 1);
			}
			foregroundColors.set(index, new MgColor(alpha, red, green, blue, SystemColor.UNDEFINED, false));
			found = true;
		}
		return found;
	}

	public int getColorCount() {
		// return size of color string list
		return colorStrings.size();
	}

	/**
	 * return the foreground color of the given index, built from its color
	 * string and cached unless the default color was used
	 */
	public final MgColor getForegroundColor(int index) {
		MgColor retVal = null;
		synchronized (this) {
			if (index < foregroundColors.size()) {
				retVal = (MgColor) foregroundColors.get(index);
			}
			if (retVal == null) {
				// Starts as null; getForegroundString always assigns it before it is read.
				final Holder<Boolean> switchToSolid = new Holder<Boolean>(null);
				String colorString = getForegroundString(index, switchToSolid);
				retVal = new MgColor(colorString);
				// A color resolved through the default is not stored, so this index is resolved
				// again on every call.
				if (!switchToSolid.value) {
					if (index >= foregroundColors.size()) {
						foregroundColors.setSize(index + 1);
					}
					foregroundColors.set(index, retVal);
				}
			}
			return retVal;
		}
	}

	/**
	 * return the background color of the given index, built from its color
	 * string and cached unless the default color was used
	 */
	public final MgColor getBackgroundColor(int index) {
		synchronized (this) {
			MgColor retVal = null;
			if (index < backgroundColors.size()) {
				retVal = (MgColor) backgroundColors.get(index);
			}
			if (retVal == null) {
				final Holder<Boolean> switchToSolid = new Holder<Boolean>(null);
				String colorString = getBackgroundString(index, switchToSolid);
				retVal = new MgColor(colorString);
				if (!switchToSolid.value) {
					if (index >= backgroundColors.size()) {
						backgroundColors.setSize(index + 1);
					}
					backgroundColors.set(index, retVal);
				}
			}
			return retVal;
		}
	}

}
