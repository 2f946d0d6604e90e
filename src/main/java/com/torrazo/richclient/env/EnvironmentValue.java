/*
 * Holds one environment entry's text and reserved flag, and reads or writes them as XML attributes
 * through the ControlFactory methods. parseXml scans the current element from the parser position
 * up to the next "/>", takes the value attribute and an optional reserved attribute, and moves the
 * parser past the value. It then tells the caller whether to keep the key's case, upper-case it,
 * delete the entry or report failure.
 */
package com.torrazo.richclient.env;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.util.ControlFactory;
import com.torrazo.richclient.util.MirrorParamAction;
import com.torrazo.util.Xml.XmlParser;

public class EnvironmentValue implements ControlFactory {
	private String value;
	// whether this environment variable is reserved (reserved="Y");
	// reserved logical names are not changed by loadFromString
	private Boolean reserved;

	public EnvironmentValue() {
		reserved = false;
	}
	
	public EnvironmentValue(String value) {
		this.value = value;
		reserved = false;
	}

	@Override
	public String toString() {
		return value;
	}

	@Override
	public String getName() {
		// Serialized attribute text: the value is XML-escaped and writeToINI is always F; the
		// reserved flag is not written.
		return  "value=\"" + XmlParser.escape(value) + "\" writeToINI=F" ;
	}

	@Override
	public MirrorParamAction parseXml(String key, XmlParser xmlParser) {
		final String valueTagName = "value=\"";
		final String reservedTagName = "reserved";
		final MirrorParamAction result;
		String str = xmlParser.getText();

		// Attributes are searched only between the parser position and the next "/>".
		int end = str.indexOf("/>", xmlParser.getPosition());
		int start = StringUtils.indexOfWithin(str, valueTagName, xmlParser.getPosition(), end - xmlParser.getPosition());
		
		if(start != -1) {
			start += (valueTagName.length());
			int reservedLoc = StringUtils.indexOfWithin(str, reservedTagName + "=\"", xmlParser.getPosition(), end - xmlParser.getPosition());
			if(reservedLoc != -1) {
				// value must come before reserved: end stops two characters before reserved=" to
				// drop the closing quote and the blank, e.g. value="abc" reserved="Y" gives abc.
				end = str.indexOf(reservedTagName + "=\"", start) - 2;
			}
			else {
				// Without reserved, end-1 drops the quote before "/>", e.g. value="abc"/> gives
				// abc.
				end = end - 1;	
			}
			value = str.substring(start, end).trim();
			
			if(reservedLoc != -1){
				// The flag is the character just after reserved="; only 'Y' sets it, anything else
				// clears it.
				char reservedChar = str.charAt(reservedLoc + reservedTagName.length() + 2);
				reserved = (reservedChar=='Y') ? true : false;
			}
			else
				reserved = false;
			// The parser continues from the end of the value text, not from the end of the
			// element.
			xmlParser.setPosition(end);
			
			if (key.startsWith("[MAGIC_LOGICAL_NAMES]")){ // in logical name keys we should keep original case
				result = MirrorParamAction.OK;
			}
			else{
				result = MirrorParamAction.TOUPPER;
			}
		}
		else { // no value: check whether the entry was removed
			// Without a value attribute, only a "removed" marker in the same element turns the
			// result into DELETE.
			int delStart = StringUtils.indexOfWithin(str, "removed", xmlParser.getPosition(), end - xmlParser.getPosition());
			result = (delStart != -1) ? MirrorParamAction.DELETE : MirrorParamAction.FAILED;
		}
		return result;
	}

	public boolean isReserved() {
		return reserved;
	}
}
