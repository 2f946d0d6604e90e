package com.torrazo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Xml;

import com.pelnenia.mobileinventory.R;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.util.FileUtils;
import com.torrazo.richclient.util.XmlProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutionPropertiesTest {

	/** The execution properties shipped with the app are read as the client reads them at start. */
	@Test
	public void theExecutionPropertiesAreRead() {
		// This reads the execution file packed with the app, the same one the client reads at
		// start.
		String content = FileUtils.readRawResource(R.raw.execution, CoreApplication.getInstance(), Xml.Encoding.UTF_8);
		XmlProperties props = new XmlProperties();
		props.parseUtf8(content.trim());

		assertEquals("http://127.0.0.1:5080", props.getProperty("server"));
		assertEquals("Items", props.getProperty("PrgName")); // keys are not case sensitive
		assertEquals("30", props.getProperty("httptimeout"));
		// A key missing from the file gives null, not an empty string.
		assertNull(props.getProperty("connecttimeout"));
	}

	/** A value may stand as the element's text (entities and one character values included); values survive being written and read again. */
	@Test
	public void textValuesAndWriteReadRoundTrip() {
		XmlProperties props = new XmlProperties();
		// The text value is taken without the newline and blanks around it.
		props.parseUtf8("<properties><property key=\"Server\">\n https://host:8443/app\n</property>"
				+ "<property key=\"appname\">My App &amp; Co</property><property key=\"httptimeout\">5</property></properties>");
		assertEquals("https://host:8443/app", props.getProperty("server"));
		// &amp; is decoded, and the key "AppName" is found without case.
		assertEquals("My App & Co", props.getProperty("AppName"));
		assertEquals("5", props.getProperty("httptimeout"));

		StringBuilder xml = new StringBuilder();
		// Writing and reading the properties back must keep each value unchanged, including the
		// '&'.
		props.writeXml(xml);
		XmlProperties read = new XmlProperties();
		read.parseUtf8(xml.toString());
		assertEquals("https://host:8443/app", read.getProperty("server"));
		assertEquals("My App & Co", read.getProperty("appname"));
	}
}
