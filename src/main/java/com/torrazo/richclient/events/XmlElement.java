package com.torrazo.richclient.events;

import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * Reads the attributes of the element that starts at the parser's position,
 * e.g. &lt;event type="I" code="1001"/&gt;, and moves the parser past the end of its opening tag.
 */
class XmlElement {

	/** the names and values of the attributes, in pairs */
	final ArrayList attributes = new ArrayList();

	/** true when the element closes itself ('/&gt;') */
	boolean closed;

	/** the name of the element */
	String name;

	/**
	 * reads the element at the position of the parser
	 *
	 * @param parser the parser positioned before the element
	 * @return the element, or null when no element follows
	 */
	static XmlElement read(XmlParser parser) {
		String tag = parser.getTagName();
		if (tag == null)
			return null;
		if (tag.endsWith("/"))
			tag = tag.substring(0, tag.length() - 1);

		String text = parser.getText();
		int start = text.indexOf("<" + tag, parser.getPosition());
		if (start < 0)
			return null;
		int end = text.indexOf('>', start);
		if (end < 0)
			return null;

		XmlElement element = new XmlElement();
		element.name = tag;
		element.closed = text.charAt(end - 1) == '/';
		String body = text.substring(start + 1 + tag.length(), element.closed ? end - 1 : end);
		if (body.trim().length() > 0) {
			ArrayList tokens = XmlParser.tokenize(body, "\"");
			for (int i = 0; i + 1 < tokens.size(); i += 2) {
				element.attributes.add(((String) tokens.get(i)).trim());
				element.attributes.add(XmlParser.unescape((String) tokens.get(i + 1)));
			}
		}
		parser.setPosition(end + 1);
		return element;
	}

	/**
	 * @return true for the values that mean yes: "Y", "T", "1", "true"
	 */
	static boolean isYes(String val) {
		if (val == null || val.trim().length() == 0)
			return false;
		char c = Character.toUpperCase(val.trim().charAt(0));
		return c == 'Y' || c == 'T' || c == '1';
	}

	int size() {
		return attributes.size() / 2;
	}

	String getName(int i) {
		return (String) attributes.get(2 * i);
	}

	String getValue(int i) {
		return (String) attributes.get(2 * i + 1);
	}

	/**
	 * skips the content of the element up to and past its closing tag
	 *
	 * @param parser the parser positioned inside the element
	 */
	void skipToEnd(XmlParser parser) {
		if (closed)
			return;
		int end = parser.getText().indexOf("</" + name, parser.getPosition());
		if (end >= 0) {
			parser.setPosition(end);
			parser.skipPastTagEnd();
		}
	}
}
