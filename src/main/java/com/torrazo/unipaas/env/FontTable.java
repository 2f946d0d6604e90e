package com.torrazo.unipaas.env;

import java.util.ArrayList;

import com.torrazo.unipaas.EventHub;

/**
 * Fonts are addressed by their 1-based position in load order, not by the id attribute parsed from
 * the XML.
 */
public class FontTable {

	ArrayList fonts;
	private Font defaultFont;

	public FontTable() {
		this.fonts = new ArrayList();
		this.defaultFont = new Font(0, "MS Sans Serif", 8, 0);
	}

	public Font getFont(int fontId) {
		synchronized (this) {
			// Id 0, negative ids and ids past the list give the default font.
			if (fontId < 1 || fontId > fonts.size()) {
				return defaultFont;
			} else {
				return (Font) fonts.get(fontId - 1);
			}
		}
	}

	/**
	 * Load fonts from XML data
	 */
	public void loadFromBytes(byte[] xmlData) {
		synchronized (this) {
			if (fonts.size() > 0) {
				fonts.clear();
			}

			if ((xmlData != null)) {
				try {
					new FontTableParser(this, this, xmlData);
				} catch (Exception ex) {
					EventHub.logWarning(ex.getMessage() + ":" + ex.toString());
				}
			}
		}
	}

	/**
	 * If font ID is known, apply the new face name, height, style and charset
	 * to it (fontClass is not used)
	 * 
	 * @return true if the font was found and updated, false otherwise
	 */
	public boolean updateFont(final int id, final String faceName, final int height, final int fontClass,
			final int charSet, boolean bold, boolean italic, boolean strikethrough, boolean underline) {
		boolean found = false;
		int substyle = 0;

		// Uses the same 1-based addressing as getFont. Unknown ids leave the table unchanged.
		if (id != 0 && id <= fonts.size()) {
			found = true;

			// The style is rebuilt from the four flags alone, replacing any earlier style bits.
			if (bold) {
				substyle |= (FontAttribute.FontAttributeBold.getValue());
			}
			if (italic) {
				substyle |= (FontAttribute.FontAttributeItalic.getValue());
			}
			if (strikethrough) {
				substyle |= (FontAttribute.FontAttributeStrikethrough.getValue());
			}
			if (underline) {
				substyle |= (FontAttribute.FontAttributeUnderline.getValue());
			}
			final Font font = (Font) fonts.get(id - 1);
			font.update(faceName, height, substyle, charSet);
		}

		return found;
	}

}
