/*
 * Builds a list of help entries from helptable and helpitem tags read through the parser returned
 * by DateTimeFormats.getParser(). parseAll calls parseTag on each current tag name until it
 * returns false. For each helpitem, parseTag finds the next "/>", splits the attribute text on
 * quotes, passes the tokens to parseItem and moves the parser past the item. parseItem picks an
 * entry class from the type code and fills it from the remaining name/value pairs. getHelpItem
 * then returns entries by their parse order.
 */
package com.torrazo.unipaas.management.gui;

import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.EventHub;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

	/// <summary>
	/// class represents help entry table
	/// </summary>



public class HelpTable {

	/**
	 * Entries in document order. Only recognized type codes add an entry, so indexes count only
	 * those: items typed T, X, P put the P entry at index 1.
	 */
	private ArrayList helpItems;

	public HelpTable()
	{
		helpItems = new ArrayList();
	}

	/// <summary>
	/// this function fills help table
	/// </summary>

	private void parseItem(ArrayList attrsArr)
	{
		HelpEntry helpItem;
		String value, tag;

		// Element 1 holds the type code. From index 2 on, tokens come as name/value pairs, read
		// two at a time below.
		tag = (String)attrsArr.get(0);
		String helpType = (String)attrsArr.get(1);

		helpType = XmlParser.unescape(helpType);

		// For T and P the val text is stored without unescaping. Any other name is logged as a
		// warning and skipped.
		if (helpType.equals("T")) {
			helpItem = new TooltipHelp(this);
			// Each step reads tokens i and i+1, so an odd count of trailing tokens makes get(i+1)
			// throw IndexOutOfBoundsException.
			for(int i=2; i<attrsArr.size(); i+=2) {
				tag = (String)attrsArr.get(i);
				value = (String)attrsArr.get(i+1);
				if (tag.equals("val"))
					((TooltipHelp) helpItem).text = value;
				else
					EventHub.logWarning (String.format("There is no such tag in <helptable><helpitem ..>.Insert case to HelpTable.FillHelpItem for %s", tag));
			}
			helpItems.add(helpItem);
		}
		else if (helpType.equals("P")) {
			helpItem = new PromptHelp(this);
			for(int i=2; i<attrsArr.size(); i+=2) {
				tag = (String)attrsArr.get(i);
				value = (String)attrsArr.get(i+1);
				if (tag.equals("val"))
					((PromptHelp) helpItem).text = value;
				else
					EventHub.logWarning (String.format("There is no such tag in <helptable><helpitem ..>.Insert case to HelpTable.FillHelpItem for %s", tag));
			}
			helpItems.add(helpItem);
		}
		else if (helpType.equals("U")) {
			helpItem = new UrlHelp(this);
			for(int i=2; i<attrsArr.size(); i+=2) {
				tag = (String)attrsArr.get(i);
				value = (String)attrsArr.get(i+1);
				// For URL entries, names other than val are ignored without a warning.
				if (tag.equals("val"))
					((UrlHelp) helpItem).text = value;
				//---no warning for url <helptable><helpitem ...>
			}
			helpItems.add(helpItem);
		}
		else if (helpType.equals("I")) {
			// Every numeric attribute is unescaped and then passed through Integer.parseInt. A
			// non-numeric value throws NumberFormatException before the add, so no entry is added.
			// Both framedx and famedx set frameDx.
			helpItem = new WindowHelpItem(this);
			for(int i=2; i<attrsArr.size(); i+=2) {
				tag = (String)attrsArr.get(i);
				value = (String)attrsArr.get(i+1);

				if (tag.equals("val"))
					((WindowHelpItem) helpItem).value = XmlParser.unescape(value);
				else
					if (tag.equals("name"))
						((WindowHelpItem) helpItem).name = XmlParser.unescape(value);
					else
						if (tag.equals("framex"))
							((WindowHelpItem) helpItem).frameX = Integer.parseInt(XmlParser.unescape(value));
						else
							if (tag.equals("framey"))
								((WindowHelpItem) helpItem).frameY = Integer.parseInt(XmlParser.unescape(value));
							else
								if (tag.equals("framedx") || tag.equals("famedx"))
									((WindowHelpItem) helpItem).frameDx = Integer.parseInt(XmlParser.unescape(value));
								else
									if (tag.equals("framedy"))
										((WindowHelpItem) helpItem).frameDy = Integer.parseInt(XmlParser.unescape(value));
									else
										if (tag.equals("sizedx"))
											((WindowHelpItem) helpItem).sizeDx = Integer.parseInt(XmlParser.unescape(value));
										else
											if (tag.equals("sizedy"))
												((WindowHelpItem) helpItem).sizeDy = Integer.parseInt(XmlParser.unescape(value));
											else
												if (tag.equals("factorx"))
													((WindowHelpItem) helpItem).factorX = Integer.parseInt(XmlParser.unescape(value));
												else
													if (tag.equals("factory"))
														((WindowHelpItem) helpItem).factorY = Integer.parseInt(XmlParser.unescape(value));
													else
														if (tag.equals("borderstyle"))
															((WindowHelpItem) helpItem).borderStyle = Integer.parseInt(XmlParser.unescape(value));
														else
															if (tag.equals("titlebar"))
																((WindowHelpItem) helpItem).titleBar = Integer.parseInt(XmlParser.unescape(value));
															else
																if (tag.equals("sysmenu"))
																	((WindowHelpItem) helpItem).sysMenu = Integer.parseInt(XmlParser.unescape(value));
																else
																	if (tag.equals("fonttableindex"))
																		((WindowHelpItem) helpItem).fontTableIndex = Integer.parseInt(XmlParser.unescape(value));
																	else
																		EventHub.logWarning (String.format("There is no such tag in <helptable><helpitem ..>.Insert case to HelpTable.FillHelpItem for %s", tag));

			}
			helpItems.add(helpItem);
		}
		else if (helpType.equals("W")) {
			helpItem = (HelpEntry)new WindowsHelp(this);
			for(int i=2; i<attrsArr.size(); i+=2) {
				tag = (String)attrsArr.get(i);
				value = (String)attrsArr.get(i+1);

				// file is kept as given and key is unescaped. The command is parsed as an int
				// without unescaping and mapped by HelpCommand.fromCode.
				if (tag.equals("file"))
					((WindowsHelp) helpItem).windowName = value;
				else
					if (tag.equals("command"))
						((WindowsHelp) helpItem).command = HelpCommand.fromCode(Integer.parseInt(value));
					else
						if (tag.equals("key"))
							((WindowsHelp) helpItem).topic = XmlParser.unescape(value);
						else
							EventHub.logWarning (String.format("There is no such tag in <helptable><helpitem ..>.Insert case to HelpTable.FillHelpItem for %s", tag));
			}
			helpItems.add(helpItem);
		}
	}

	/**
	 * Handles the tag at the parser's position and returns true while the table continues. A null
	 * tag name returns false.
	 */
	private boolean parseTag(String strTag)
	{
		boolean bRet = false;
		int nItemEnd;
		String strBuffTag;
		ArrayList alHelpItem;

		if (strTag != null)
		{
			if (strTag.equals("helptable"))
			{
				// Moves the position just past the '>' that closes the opening helptable tag.
				DateTimeFormats.getParser().setPosition(DateTimeFormats.getParser().getText().indexOf(">", DateTimeFormats.getParser().getPosition()) + 1);
				bRet = true;
			}
			else
				if (strTag.equals("helpitem"))
				{
					// The item's end is its self-closing "/>", searched for from the current
					// position.
					nItemEnd = DateTimeFormats.getParser().getText().indexOf("/>", DateTimeFormats.getParser().getPosition());
					if (nItemEnd != -1 && nItemEnd < DateTimeFormats.getParser().getText().length())
					{
						strBuffTag = DateTimeFormats.getParser().substringFromPos(nItemEnd);
						// Advances by the offset of the word helpitem in that text plus its
						// length, so the next substring starts at the attributes.
						DateTimeFormats.getParser().advance(strBuffTag.indexOf("helpitem") + "helpitem".length());
						// Splits the attribute text on double quotes into the token list that
						// parseItem expects.
						alHelpItem = XmlParser.tokenize(DateTimeFormats.getParser().substringFromPos(nItemEnd), "\"");
						parseItem(alHelpItem);
						// Resumes right after "/>" so the next getTagName call sees the following
						// tag.
						DateTimeFormats.getParser().setPosition(nItemEnd + "/>".length());
						bRet = true;
					}
					else
						bRet = true;
				}
				else
					if (strTag.equals("/helptable"))
					{
						// Steps past the closing tag and returns false, which ends parseAll's
						// loop.
						DateTimeFormats.getParser().skipPastTagEnd();
						bRet = false;
					}
					else
						EventHub.logWarning("in Command.FillData() out of string bounds");
		}

		return bRet;
	}

	/**
	 * Negative or too-large indexes return null instead of throwing.
	 */
	public HelpEntry getHelpItem(int itemIndex)
	{
		if (itemIndex >= 0 && itemIndex < helpItems.size())
			return (HelpEntry)helpItems.get(itemIndex);
		else
			return null;
	}

	/// <summary>
	/// this function parses all help items to form a HelpTable
	/// </summary>

	public void parseAll()
	{
		while (parseTag(DateTimeFormats.getParser().getTagName()));
	}
	
	
	
}
