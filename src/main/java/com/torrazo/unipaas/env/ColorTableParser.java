/*
 * Parses color-table XML into the given ColorTable. The constructor starts the inherited
 * parseBytes, and startElement, overriding XmlHandler's hook, handles each element. A color
 * element's val string is filed under its id in colorStrings, a colortable element's colortableId
 * is stored, and any other tag is logged.
 */
package com.torrazo.unipaas.env;

import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.unipaas.EventHub;

public class ColorTableParser extends XmlHandler {

	private ColorTable colorTable;

	public ColorTableParser(ColorTable sender, ColorTable colorTable, byte[] xmlData) {
		this.owner = sender;
		this.colorTable = colorTable;
		parseBytes(xmlData);
	}

	final ColorTable owner;

	/*
	 * Handle a parsed XML element
	 */
	@Override
	public void startElement(String tag, NamedValuesList atts) {
		if (tag.equals("color")) {
			String colorString = "";
			int colorId = 0;
			for (NamedValues valPair : atts) {
				if (valPair.getName().equals("val")) {
					colorString = atts.findValues(valPair.getName());
				} else if (valPair.getName().equals("id")) {
					colorId = Integer.parseInt(atts.findValues(valPair.getName()));
				} else {
					EventHub.logWarning("in ColorTable.endElement(): unknown  attribute: " + valPair);
				}
			}
			synchronized (colorTable) {
				// Grows the list so the id is a valid slot, e.g. id 5 with size 3 becomes size 6;
				// a color without an id lands at 0, which ColorTable's getCachedString never
				// reads.
				if (colorId >= colorTable.colorStrings.size()){
					colorTable.colorStrings.setSize(colorId + 1);
				}
				colorTable.colorStrings.set(colorId, colorString);
			}
		} else if (tag.equals("colortable")) {
			for (NamedValues valPair : atts) {
				if (valPair.getName().equals("colortableId")) {
					colorTable.setColorTableId(Integer.parseInt(atts.findValues(valPair.getName())));
				}
			}
		} else {
			EventHub.logWarning("There is no such tag in ColorTable.endElement(): " + tag);
		}
	}

}
