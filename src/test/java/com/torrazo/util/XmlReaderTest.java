/*
 * Exercises XmlParser on a small response. It walks the tags in order, reads an element and some
 * content, and saves and restores its position around a parse of other text. It also checks the
 * static helpers for escaping, tokenizing, stripping tags and reading integers.
 */
package com.torrazo.util;

import static org.junit.Assert.assertEquals;

import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The reader of the server's responses: walking tags, attributes, escaped values. */
public class XmlReaderTest {

	@Test
	public void walksAResponseTagByTag() {
		XmlParser parser = new XmlParser("<xml><task id=\"1\" name=\"a\\qb\\e\" empty=\"\"><fld val=\"x\"/></task>"
				+ "<txt>hello</txt></xml>");
		assertEquals("xml", parser.getTagName());
		parser.skipPastTagEnd();
		assertEquals("task", parser.getTagName());

		String tag = parser.getCurrentTagText();
		// Cuts off "<task" and the closing ">", leaving only the attribute text to split on
		// quotes.
		ArrayList attrs = XmlParser.tokenize(tag.substring("<task".length(), tag.length() - 1), "\"");
		// The empty attribute comes back as a single blank.
		assertEquals(Arrays.asList("id", "1", "name", "a\\qb\\e", "empty", " "), attrs);
		// As this assertion shows, \q unescapes to a quote and \e to "=".
		assertEquals("a\"b=", XmlParser.unescape((String) attrs.get(3)));

		// Returns the inner element whole and leaves the parser on the closing task tag.
		assertEquals("<fld val=\"x\"/>", parser.readElement());
		assertEquals("/task", parser.getTagName());
		parser.skipPastTagEnd();

		// Saves the position so that popState, after the other text is parsed, puts the reader
		// back on the txt tag.
		parser.pushState();
		parser.parse("<other a=\"1\"/>");
		assertEquals("other", parser.getTagName());
		parser.popState();

		assertEquals("txt", parser.getTagName());
		assertEquals("hello", parser.readContent());
		assertEquals("/xml", parser.getTagName());
	}

	@Test
	public void escapedValuesAndStrippedTags() {
		String value = "a\"b<c>d=e\\f'g\nh";
		assertEquals(value, XmlParser.unescape(XmlParser.escape(value)));
		// Every b element is removed, whether self-closing or holding content.
		assertEquals("<a><c>t</c></a>", XmlParser.stripTags("<a><b x=\"1\"/><c>t</c><b y=\"2\">z</b></a>", "b"));
		assertEquals(12, XmlParser.toInt(" 12 "));
	}
}
