/*
 * Reads a sorts XML block from the shared application parser into an ordered list of sort entries.
 * load calls parseTag on the parser's current tag until it returns false, which happens at the
 * closing sorts tag, at a null tag or at any unrecognized tag. Each sort tag's attributes are
 * tokenized and applied to a new entry.
 */
package com.torrazo.richclient.tasks.sort;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.AppLogger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

public class SortParser {
	private final List<SortEntry> sorts = new ArrayList<SortEntry>(); 

	/**
	 * Attributes arrive as alternating key and value strings, so the loop steps by two; dir A
	 * means ascending and any other value means descending, and unknown keys are only logged.
	 */
	private void parseAttributes(ArrayList<String> attributes, SortEntry info) {
		// loop through the attributes and set the appropriate properties
		for (int ind = 0; ind < attributes.size(); ind += 2) {
			String key = attributes.get(ind);
			String value = attributes.get(ind + 1);

			if (key.equals("id"))
				info.setId(XmlParser.toInt(value));
			else if (key.equals("dir"))
				info.setAscending(value.equals("A") ? true : false);
			else				
				AppLogger.getInstance().logErrorWithDump(String.format("Unrecognized attribute: '%1$s'", key));
		}
	}

	public final int getCount() {
		return (sorts == null) ? 0 : sorts.size();
	}

	public final SortEntry getSort(int index) {
		if (index < 0 || sorts == null || index >= sorts.size())
			return null;
		else
			return sorts.get(index);
	}

	public void load(Task task) {		
		XmlParser xmlParser = ClientApp.getInstance().getParser();
		while (parseTag(xmlParser, xmlParser.getTagName(), task))
			;
	}
	
	public void addSort(SortEntry sort) {
		sorts.add(sort);
	}

	public final boolean parseTag(XmlParser xmlParser, String tagName, Task task) {
		boolean res = false;

		if (tagName == null)
			return false;

		if (tagName.equals("sorts")) {
			// Moves the parser just past the '>' that closes the opening sorts tag.
			int startClosePos = xmlParser.getText().indexOf(">", xmlParser.getPosition());
			xmlParser.setPosition(startClosePos + 1);
			res = true;
		} else
			if (tagName.equals("sort")) {
				res = true;
				SortEntry sortInfo = new SortEntry();
				// The entry is stored before its attributes are read, so if no '/>' follows, it
				// stays in the list with id 0 and descending order.
				sorts.add(sortInfo);

				// look for the close tag of the sort entry
				int endClose = xmlParser.getText().indexOf("/>", xmlParser.getPosition());
				if (endClose == -1 || endClose >= xmlParser.getText().length())
					return res;

				// get the next tag from the data
				xmlParser.advance(xmlParser.substringFromPos(endClose).indexOf("sort") + "sort".length());
				String tagText = xmlParser.substringFromPos(endClose);
				ArrayList<String> attributes = XmlParser.tokenize(tagText, "\"");
				parseAttributes(attributes, sortInfo);

				// set position to one after the end of the tag
				xmlParser.setPosition(endClose + "/>".length());

			} else
				if (tagName.equals("/sorts")) {
					// end of the sorts list stops the parsing loop
					xmlParser.skipPastTagEnd();
					return false;
				} else
					res = false;

		return res;
	}
}
