/*
 * Case-insensitive property list that reads and writes a properties XML document of property
 * elements. Parsing hands XmlHandler this object as its listener, so each closed property element
 * calls onElement, which stores the key attribute with the element text or, when that text is null
 * or empty, with the val attribute. Keys are lowercased with the default locale in put, addValue
 * and findValues, so lookups match in any case. writeXml emits every stored entry, and saveToFile
 * writes that text as UTF-8.
 */
package com.torrazo.richclient.util;

import android.util.Xml;

import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.util.AppLogger;
import com.torrazo.util.ElementListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class XmlProperties extends NamedValuesList implements ElementListener {

	public XmlProperties() {}

	public XmlProperties(final String fileName) {
		final byte[] byteBuffer = FileUtils.readFileBytes(fileName, "");

		try {
			parseXml(new String(byteBuffer, 0, byteBuffer.length, "UTF-8"), "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public final void parseXml(final String in, final String encoding) {
		final XmlHandler parser = new XmlHandler(this);

		try {
			// Passes true as the checked flag; parse failures are caught below and logged or
			// printed, and properties stored before the failure stay in place.
			parser.parseBytesChecked(in.getBytes(encoding), true);
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			AppLogger.getInstance().logException(e);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	public final void parseUtf8(final String in) {
		parseXml(in, "UTF-8");
	}

	public final String getProperty(final String key) {
		return findValues(key);
	}

	@Override
	public String findValues(final String line) {
		return super.findValues(line.toLowerCase(Locale.getDefault()));
	}

	@Override
	public void put(final String key, final String value) {
		super.put(key.toLowerCase(Locale.getDefault()), value);
	}

	@Override
	public final void onElement(final String tag, final String text, final NamedValuesList attrs) {
		if (tag.equals("property")) {
			put(attrs.findValues("key"), StringUtils.isNullOrEmpty(text) ? attrs.findValues("val") : text);
		}
	}

	public final void writeXml(final StringBuilder result) {
		result.append("<properties>");

		final Iterator it = asList().iterator();

		while (it.hasNext()) {
			final NamedValues value = (NamedValues) it.next();
			final String key = value.getName();
			final String val = getProperty(key);

			result.append("\n<property");
			result.append(" key=\"" + key + "\"");

			// Values wrapped in CDATA are written as element text without escaping; all others go
			// into an escaped val attribute, which onElement reads back.
			if (val.startsWith("<![CDATA[") && val.endsWith("]]>")) {
				result.append(">\n");
				result.append(val + "\n");
				result.append("</property>");
			} else {
				result.append(" val=\"" + StringUtils.escapeIdentifier(val) + "\"");
				result.append("/>");
			}
		}
		result.append("\n</properties>");
	}

	@Override
	public void addValue(final String line, final String value) {
		super.addValue(line.toLowerCase(Locale.getDefault()), value);
	}

	public final XmlProperties copy() {
		final XmlProperties copy = new XmlProperties();
		final ArrayList<NamedValues> allValues = (ArrayList<NamedValues>) this.asList();
		for (NamedValues nvl : allValues) {
			// Copies each entry as its joined value string, going through put so the keys stay
			// lowercased.
			copy.put(nvl.getName(), nvl.join());
		}
		return copy;
	}

	public void saveToFile(final String filename) {
		final StringBuilder result = new StringBuilder();

		writeXml(result);
		try {
			FileUtils.writeFile(filename, result.toString().getBytes("UTF-8"));
		} catch (final UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
