/*
 * Checks that the separators the server's environment sets are the ones used to show and to read
 * numbers, dates and times. The first test feeds an env tag to the shared parser, and the second
 * loads environment parameters from a string. Each then formats and parses values through
 * GuiManager with the three formats below.
 */
package com.torrazo.unipaas.management.gui;

import static org.junit.Assert.assertEquals;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.env.MagicEnvironment;
import com.torrazo.unipaas.management.data.KeyBuilder;
import com.torrazo.util.DataType;
import com.torrazo.util.Xml.XmlParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The separators of the server's environment reach the display of numbers, dates and times. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentSeparatorsTest {

	private final GuiManager gui = GuiManager.getInstance();
	private final DisplayFormat number = new DisplayFormat("N8.2C", DataType.NUMERIC, 0);
	private final DisplayFormat date = new DisplayFormat("DD/MM/YYYY", DataType.DATE, 0);
	private final DisplayFormat time = new DisplayFormat("HH:MM", DataType.TIME, 0);

	/**
	 * Clears the ClientApp and GuiManager instances so the separators one test sets are not seen
	 * by the next.
	 */
	@After
	public void tearDown() {
		ClientApp.clearInstance();
		GuiManager.reset();
	}

	/**
	 * Trims the formatted text so the assertions ignore any blanks around it.
	 */
	private String show(String internal, DisplayFormat format) {
		return gui.formatValue(internal, "", format, 0, false).trim();
	}

	@Test
	public void envTagSetsTheSeparators() {
		XmlParser parser = ClientApp.getInstance().getParser();
		parser.setText("<env thousands=\".\" decimalseparator=\",\" date=\"-\" time=\".\" component=\"0\" century=\"1950\"/>");
		// Resets the parser to the start so fillData reads the env tag just set.
		parser.setPosition(0);
		ClientApp.getInstance().getEnvironment().fillData();

		// With "." for thousands and "," for decimals, -1234.5 shows as "-1.234,50": two decimals,
		// as the format asks.
		assertEquals("-1.234,50", show(KeyBuilder.fromDouble(-1234.5).toStorageString(), number));
		// Compares keys rather than strings, so the parsed "1.234,5" must equal exactly 1234.5.
		assertEquals(0, KeyBuilder.compare(KeyBuilder.fromDouble(1234.5),
				new KeyBuilder(gui.toInternalValue("1.234,5", "", number, 0, ' '))));
		String day = gui.toInternalValue("31-12-1999", "", date, 0, ' ');
		assertEquals("31-12-1999", show(day, date));
		assertEquals("12.30", show(gui.toInternalValue("12.30", "", time, 0, ' '), time));
	}

	/** Setting the separators through the environment parameters, and reading them back. */
	@Test
	public void environmentParametersSetAndGiveTheSeparators() {
		MagicEnvironment env = new MagicEnvironment();
		// The backslash escapes the comma, so the decimal separator becomes "," and is not taken
		// as the list's divider.
		env.loadFromString("DecimalSeparator=\\,,Time=.,Date=-", false);

		assertEquals(",", env.getValue("[MAGIC_ENV]DecimalSeparator"));
		assertEquals(".", env.getValue("[MAGIC_ENV]Time"));
		assertEquals("-", env.getValue("[MAGIC_ENV]Date"));
		// Thousands grouping keeps ",", so both separators print as commas.
		assertEquals("1,234,50", show(KeyBuilder.fromDouble(1234.5).toStorageString(), number));
		// The time is typed with ":" yet is shown with the "." the environment set.
		assertEquals("00.30", show(gui.toInternalValue("00:30", "", time, 0, ' '), time));
	}
}
