package com.torrazo.unipaas.management.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.unipaas.env.ColorTable;
import com.torrazo.unipaas.env.Font;
import com.torrazo.unipaas.env.FontAttribute;
import com.torrazo.unipaas.env.FontTable;
import com.torrazo.unipaas.env.MgColor;
import com.torrazo.unipaas.gui.CheckboxStyle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the control properties rest on: the server's colour and font tables, the items of a choice control, the view a control's attributes choose. */
@RunWith(RobolectricTestRunner.class)
public class ControlPropertyRulesTest {

	/**
	 * Each test reaches the client through ClientApp.getInstance(). Clearing it here keeps one
	 * test's tables and attributes out of the next test.
	 */
	@After
	public void tearDown() {
		ClientApp.clearInstance();
	}

	/** A colour index gives the foreground and background the server's table holds; a font index its font, an unknown one the default font. */
	@Test
	public void colourAndFontIndexesGoThroughTheServersTables() {
		ColorTable palette = new ColorTable(ClientApp.getInstance().getEnvironment());
		// The values asserted below are what entry 5 of this table gives. Id 7 is not in the
		// table.
		palette.loadFromBytes("<colortable><color id=\"5\" val=\"0000FFFFN00FF0000N\"/></colortable>".getBytes());
		MgColor foreground = palette.getForegroundColor(5);
		MgColor background = palette.getBackgroundColor(5);
		assertEquals(0, foreground.getRed());
		assertEquals(255, foreground.getBlue());
		assertEquals(255, background.getRed());
		assertEquals(255, background.getGreen());
		assertEquals(0, background.getBlue());
		assertNotNull(palette.getForegroundColor(7)); // not in the table: the default colour

		FontTable fonts = new FontTable();
		fonts.loadFromBytes("<fonttable><font id=\"1\" height=\"14\" typeFace=\"serif\" style=\"BI\"/></fonttable>".getBytes());
		Font font = fonts.getFont(1);
		assertEquals("serif", font.getFaceName());
		assertEquals(14, font.getHeight());
		// Style "BI" gives the bold and italic values or'ed into one style.
		assertEquals(FontAttribute.FontAttributeBold.getValue() | FontAttribute.FontAttributeItalic.getValue(), font.getStyle());
		// Id 2 is not in the table, so the default font's face comes back.
		assertEquals("MS Sans Serif", fonts.getFont(2).getFaceName());
	}

	/** The items of a choice control are split at its commas ("\," stays within an item); without the property it has none. */
	@Test
	public void itemsOfAChoiceControl() {
		ComboRichEditor combo = new ComboRichEditor();
		((Control) combo).setAttribute("type", "D");
		assertEquals(0, combo.getItems().length);
		combo.setProperty(Control.PROP_ITEMS, "Red\\, dark , Green,Blue");
		// Blanks around each item are trimmed, so "Red\, dark " becomes "Red, dark". The escaped
		// comma stays inside the item.
		assertArrayEquals(new String[] { "Red, dark", "Green", "Blue" }, combo.getItems());
	}

	/** The attributes of a control choose a hyperlink button and a switch. */
	@Test
	public void attributesChooseTheButtonTypeAndTheCheckBoxStyle() {
		ComboRichEditor link = new ComboRichEditor();
		((Control) link).setAttribute("type", "B");
		assertFalse(link.isHypertextButton());
		((Control) link).setAttribute("buttontype", "3");
		// Setting buttontype "3" turns the type "B" control into a hyperlink button.
		assertTrue(link.isHypertextButton());

		ComboRichEditor check = new ComboRichEditor();
		((Control) check).setAttribute("type", "C");
		((Control) check).setAttribute("checkboxstyle", "3");
		// Setting checkboxstyle "3" on a type "C" control gives the switch style.
		assertEquals(CheckboxStyle.CHECKBOX_MAIN_STYLE_SWITCH, check.getEffectiveCheckboxStyle());
	}
}
