/*
 * Turns font-table XML into Font objects: the constructor runs an XmlHandler with this listener,
 * and onElement builds one Font per font element from its id, height, typeFace and style
 * attributes and appends it to the FontTable's list.
 */
package com.torrazo.unipaas.env;

import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.unipaas.EventHub;
import com.torrazo.util.ElementListener;

public class FontTableParser implements ElementListener {

	private FontTable fontTable;

	public FontTableParser(FontTable sender, FontTable fontTab, byte[] xmlData) {
		this.owner = sender;
		this.fontTable = fontTab;
		final XmlHandler parser = new XmlHandler(this);
		parser.parseBytes(xmlData);
	}

	final FontTable owner;

	@Override
	public void onElement(String eName, String qName, NamedValuesList atts) {
		int style = 0;
		if (eName.equals("font")) {	// end of font attributes
			Font f;
			String typeFace = null;
			int height = 0;
			int id = 0;
			// end of font tag - set the style

			String val;
			for (NamedValues valPair : atts) {
				final String name = valPair.getName();
				if (name.equals("id")) {
					id = Integer.parseInt(atts.findValues(name));
				} else if (name.equals("height")) {
					height = Integer.parseInt(atts.findValues(name));
				} else if (name.equals("typeFace")) {
					typeFace = atts.findValues(name);
				} else if (name.equals("charSet")) {
					// charSet here, like orientation below, is skipped without a warning.
					continue;
				} else if (name.equals("style")) {
					val = atts.findValues(name);

					// assign the correct value
					if (val.indexOf('B') > -1) {
						style |= (FontAttribute.FontAttributeBold.getValue());
					}
					if (val.indexOf('I') > -1) {
						style |= (FontAttribute.FontAttributeItalic.getValue());
					}
					if (val.indexOf('U') > -1) {
						style |= (FontAttribute.FontAttributeUnderline.getValue());
					}
					if (val.indexOf('S') > -1) {
						style |= (FontAttribute.FontAttributeStrikethrough.getValue());
					}
				} else if (!name.equals("orientation")) {
					EventHub.logWarning("There is no such tag in MgFont class. Insert case to FontTable.endElement() for: "
									+ name);
				}
			}

			// Attributes absent from the element keep their defaults: id 0, height 0 and a null
			// face name.
			f = new Font(id, typeFace, height, style);
			synchronized (fontTable) {
				// Fonts are appended in document order, and FontTable.getFont reads position
				// fontId - 1, so lookups follow element order, not the parsed id.
				fontTable.fonts.add(f);
			}
		} else if (!eName.equals("fonttable")) {
			EventHub.logWarning("There is no such tag in FontTable.endElement(): " + eName);
		}
	}
}
