/*
 * Reads dc_vals elements from XML text and builds DCValues descriptors from them. Callers set the
 * text with setSource, then call getDcValues, which finds the next "/>" from the parser position,
 * moves past the dc_vals name and tokenizes the text on double quotes into alternating attribute
 * names and values. parseElement then applies those pairs to a fresh descriptor, setting flags,
 * type, null flags, aliases and values.
 */
package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientApp;
import com.torrazo.unipaas.management.data.DCValues;
import com.torrazo.unipaas.management.data.ValueConverter;
import com.torrazo.util.AppLogger;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * parser for dc_vals tags, parse XML and initialize DCValues objects.
 */
public class DcValues extends ValueConverter {


	DCValues descriptor;
	XmlParser xmlReader;

	public DcValues() {
		xmlReader = new XmlParser();
	}
	/**
	 * initialize a DcValues object
	 *
	 * @param dcValues
	 * @param attributesAndValues
	 */
	private void parseElement(DCValues dcValues, ArrayList attributesAndValues) {
		String name, value;
		String linkedVal = null;
		DataType type = DataType.NONE;
		String[] arr = null;

		for (int i = 0; i < attributesAndValues.size(); i += 2) {
			name = (String) attributesAndValues.get(i);
			value = (String) attributesAndValues.get(i + 1);

			if (name.equals("id"))
				setFlags(dcValues, XmlParser.toInt(value));
					
			else if (name.equals("type")) {
				type = DataType.fromChar(value.charAt(0));
				setType(dcValues, type);
			}
			else if (name.equals("disp")){
				// Display values are always split as UNICODE, whatever the type attribute says.
				arr=parseDisplayValues(XmlParser.unescape(value), DataType.UNICODE);
			}
			else if (name.equals("linked"))
				linkedVal = XmlParser.unescape(value);
			else if (name.equals("nullFlags")) {
				setNullFlagsFrom(dcValues, value);
			}
			else {
				AppLogger.getInstance().logErrorWithDump("in DcValues.initElements() unknown attribute: " + name);
			}
			
		}

		setAliases(dcValues, arr);
		
		// Without a linked attribute the display values also serve as the values. Otherwise the
		// linked text is split by the declared type. It is split after the loop, so the type
		// attribute may appear anywhere in the tag, and the type stays NONE when that attribute is
		// absent.
		if (linkedVal == null) {
			setValues(dcValues, arr);
			return;
		} 

		setValues(dcValues, parseDisplayValues(linkedVal, type));
	}

	/**
	 * split display values
	 * @param str
	 * @param type
	 * @return the split values
	 */
	private String[] parseDisplayValues(String str, DataType type) {
		return splitValues(str, type, ((ClientApp.getInstance().getEnvironment().getDebug() > 1) || 
				(type == DataType.ALPHA) || 
				(type == DataType.UNICODE) || 
				(type == DataType.BOOLEAN)));
	}
	
	/**
	 * initialize a DcValues object return the initialized object
	 *
	 * @return - DcValues object
	 */
	@Override
	public DCValues getDcValues() {
		// The field is reset first, so null is returned when no further "/>" is found.
		descriptor = null;
		int tagEnd = xmlReader.getText().indexOf("/>", xmlReader.getPosition());
		if (tagEnd != -1 && tagEnd < xmlReader.getText().length()) {
			String nextTag = xmlReader.substringFromPos(tagEnd);
			xmlReader.advance(nextTag.indexOf("dc_vals")
					+ ("dc_vals".length()));
			ArrayList attributesAndValues = XmlParser.tokenize(xmlReader.substringFromPos(tagEnd), "\"");
			descriptor = newDcValues(false);
			parseElement(descriptor, attributesAndValues);
		}

		return descriptor;
	}

	/**
	 *  set string value to be used in parsing
	 */
	public void setSource(String str){
		xmlReader.setText(str);
		xmlReader.setPosition(0);
	}
	
}
