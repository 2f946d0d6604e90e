/*
 * Keeps a name-to-ControlFactory map that is loaded from param tags and tracks changed names so
 * toXml writes only those. put, putParam and remove record the key in paramNames; toXml writes
 * each recorded name, with the factory's name when the key is still mapped or removed="Y"
 * otherwise, then clears the list. load keeps passing the app parser's current tag to handleTag
 * until it returns false.
 */
package com.torrazo.richclient.util;

import com.torrazo.richclient.ClientApp;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public abstract class MirrorParamMap extends StringObjectMap {

	protected ArrayList paramNames=new ArrayList();
	protected String tagName;
		
	public final void parseParams(XmlParser parser) {
		for (String nextTag=parser.getTagName();nextTag.equals("param");nextTag=parser.getTagName()) {
			// Adds 6 (the length of name plus the = and the quote) to the match index, so the
			// parser lands on the first character of the attribute value.
			int i=parser.getText().indexOf("name=\"",parser.getPosition())+"name".length()+2;
			parser.setPosition(i);
			i=parser.getText().indexOf("\"",i);
			String paramName=parser.substringFromPos(i).trim();
			parser.setPosition(i);
			ControlFactory param=newParam();
			switch (param.parseXml(paramName, parser)) {
			case OK:
				map.put(paramName, param);
				break;

			case TOUPPER:
				map.put(paramName.toUpperCase(), param);
				break;
			case DELETE:
				map.remove(paramName);
				break;
			}
			parser.skipPastTagEnd();
		}
	}

	public void putParam(String key, ControlFactory value) {
		if (!paramNames.contains(key)) {
			paramNames.add(key);
		}
		super.put(key, value);
	}
	
	/**
	 * With updateNames false the value is stored but does not appear in the next toXml output.
	 */
	public final void putParamTracked(String key, ControlFactory value,boolean updateNames) {
		if (updateNames && !paramNames.contains(key)) {
			paramNames.add(key);
		}
		super.put(key, value);
	}
	
	@Override
	public void put(String key,Object nextval) {
		putParam(key, (ControlFactory)nextval);
	}
	
	protected abstract ControlFactory newParam();

	public final boolean handleTag(String currToken,XmlParser parser) {
		// Becomes true only after an open tag's params are read, so load keeps looping; a closing
		// tag or an unknown tag ends the loop.
		boolean more=false;
		if (currToken!=null) {
			if (currToken.equals(tagName)) {
				parser.skipPastTagEnd();
				parseParams(parser);
				more=true;
			} else if (currToken.equals("/"+tagName)) {
				paramNames.clear();
				parser.skipPastTagEnd();
			} else {
				AppLogger.getInstance().logErrorWithDump(
						"There is no such tag in MirrorPrmMap.mirrorFromXML(): "
								+ currToken);
			}
		}
		return more;
		}

	public final String toXml() {
		StringBuilder result = new StringBuilder();
		if (paramNames.size() > 0) {
			result.append("<" + this.tagName + ">");
			for (String propName: (ArrayList<String>)paramNames) {
				result.append( "<param name=\""
						+ XmlParser.escape(propName) + "\" ");
				if (map.containsKey(propName)) {
					result.append(((ControlFactory) map.get(propName)).getName());
				} else {
					result.append("removed=\"Y\"");
				}
				result.append(">");
			}
			result.append("</" + this.tagName + ">");
		}
		paramNames.clear();
		return result.toString();
	}
	
	@Override
	public void remove(String key) {
		if (!paramNames.contains(key)) {
			paramNames.add(key);
		}
		super.remove(key);
	}
	
	public final void load() {
		while(handleTag(ClientApp.getInstance().getParser().getTagName(),ClientApp.getInstance().getParser()));
	}
}
