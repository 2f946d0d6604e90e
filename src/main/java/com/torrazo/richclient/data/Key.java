/*
 * Builds a key from XML read by the application's shared parser. load first reads the key tag's id
 * attribute, then reads column tags one by one until the closing key tag. Each column's id selects
 * a field from the link table's field header, and those fields are collected in order as the key's
 * links. Unknown tags and attributes are logged instead of stopping the parse, and the size and
 * dir column attributes are ignored.
 */
package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.runtime.TableCache;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class Key {
	private int keyId;
	private ArrayList links;
	private TableCache linkTable;

	public Key(TableCache linksTable) {
		linkTable = linksTable;
		links = new ArrayList();
	}

	/**
	 * retrive data for column tag
	 * @param parser
	 * @param tagName
	 * @return true if a column tag was processed
	 */
	private boolean parseTag(XmlParser parser, String tagName) {
		boolean tagProcessed = false;

		if (tagName != null) {
			if (tagName.equals("column")) {
				int tagEnd = parser.getText().indexOf("/>",
						parser.getPosition());

				if (tagEnd != -1 && tagEnd < parser.getText().length()) {
					// Advances past the word column, so the tokenized text starts at the
					// attributes.
					parser.advance(parser
							.substringFromPos(tagEnd)
							.indexOf("column") + ("column".length()));

					ArrayList attributesAndValues = XmlParser.tokenize(parser
							.substringFromPos(tagEnd), "\"");

					parseColumns(attributesAndValues);

					// Resumes just after the self-closing marker, where the next tag begins.
					parser.setPosition(tagEnd + ("/>".length()));
				} else {
					AppLogger
							.getInstance()
							.logErrorWithDump(
									"in Key.initInnerObjects() out of string bounds");
				}

				// Returning true keeps load's loop running. A closing key tag, an unknown tag or a
				// null name returns false and ends the loop.
				tagProcessed = true;
			} else if (tagName.equals("/key")) {
				parser.skipPastTagEnd();
			} else {
				AppLogger.getInstance().logErrorWithDump(
						"There is no such tag in LinksTable.initInnerObjects(): "
								+ tagName);
			}
		}

		return tagProcessed;
	}

	/**
	 * retrive attributes for key tag
	 * @param parser
	 */
	private void parseAttributes(XmlParser parser) {
		// The key tag's attributes end at the first '>' after the position, not at a self-closing
		// marker.
		int tagEnd = parser.getText().indexOf(">", parser.getPosition());
		if (tagEnd != -1 && tagEnd < parser.getText().length()) {
			parser.advance(parser.substringFromPos(tagEnd).indexOf(
					"key") + ("key".length()));
			ArrayList attributesAndValues = XmlParser.tokenize(parser
					.substringFromPos(tagEnd), "\"");

			String name, value;
			for (int i = 0; i < attributesAndValues.size(); i += 2) {
				name = (String) attributesAndValues.get(i);
				value = (String) attributesAndValues.get(i + 1);

				if (name.equals("id")) {
					this.keyId = XmlParser.toInt(value);
				} else if (name.equals("type")) {
					AppLogger.getInstance().logDevelopment(
							"in Key.fillAttributes() obsolete attribute (TODO: remove from server)"
									+ name);
				} else {
					AppLogger.getInstance().logErrorWithDump(
							String.format(
									"Unrecognized attribute: '%1$s'", name));
				}
			}

			// Leaves the parser just after the key tag, so load can go on to read the column tags.
			parser.setPosition(tagEnd + 1);
		} else {
			AppLogger.getInstance().logErrorWithDump(
					"in Key.fillAttributes() out of string bounds");
		}
	}

	/**
	 * parse columns
	 * @param attributesAndValues
	 */
	private void parseColumns(ArrayList attributesAndValues) {
		String name;
		String value;

		for (int i = 0; i < attributesAndValues.size(); i += 2) {
			name = (String) attributesAndValues.get(i);
			value = (String) attributesAndValues.get(i + 1);

			// Each id is an index into the link table's fields; the field itself is stored, not
			// the number.
			if (name.equals("id")) {
				links.add(linkTable.getFieldHeader().getField(
						XmlParser.toInt(value)));
			} else if ((name.equals("size")) || (name.equals("dir"))) {
				// size and dir are ignored
			} else {
				AppLogger.getInstance().logErrorWithDump(
						String.format(
								"Unrecognized attribute: '%1$s'", name));
			}
		}
	}

	/**
	 * create and initialize all related key columns (fields header)
	 */
	public void load() {
		XmlParser parser = ClientApp.getInstance().getParser();

		parseAttributes(parser);
		while (parseTag(parser, parser.getTagName()) != false) {}

	}

	/**
	 * get key columns
	 */
	protected ArrayList getLinks() {
		return links;
	}

	/**
	 * get key id
	 */
	public int getKeyId() {
		return keyId;
	}
}
