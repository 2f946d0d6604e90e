/*
 * Reads the compmainprg element from the shared client XML parser and keeps its comma-separated
 * "val" attribute as integers addressed by position. fillData finds the tag's end, tokenizes the
 * attributes, passes them to parseAttributes, then moves the parser past "/>". getValue and
 * indexOfValue return -1 when the position or value is absent.
 */
package com.torrazo.richclient.runtime;

import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.util.AppLogger;
import com.torrazo.util.StringUtil;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

public class CompMainPrgData
{
	 private String[] values;

	private void parseValues(String strVal)
	{
		// A null or empty string leaves values as it was; "5,7" gives ["5","7"] and "5" gives a
		// one-element ["5"].
		if(!StringUtils.isNullOrEmpty(strVal))
		{
			if(strVal.indexOf(",") != -1)
				values = StringUtil.split(strVal, ",");
			else
			{
				values = new String[1];
				values[0] = strVal;
			}
		}
	}

	private void parseAttributes(ArrayList expressions)
	{
		// Tokens come as name/value pairs, so the loop steps by two; only "val" is handled and any
		// other name is logged as an error.
		for (int i = 0; i < expressions.size(); i+=2)
		{
			String cmdName = (String)expressions.get(i);
			String cmdValue = (String)expressions.get(i+1);
			
			if(cmdName.equals("val"))
				parseValues(StringUtil.removeSurrounding(cmdValue, "\""));
			else
			{
				AppLogger.getInstance().logErrorWithDump(
						String.format("There is no such index in CompMainPrg. Add case to CompMainPrg.initElements for %s", cmdName));
			}
		}
		AppLogger.getInstance().logDevelopment("End CompMainPrg ");
	}

	public int getValue(int index)
	{
		if(index < 0 || index >= getCount())
			return -1;

		// Entries are parsed on every call, so a non-numeric entry throws NumberFormatException
		// here.
		return Integer.parseInt(values[index]);
	}

	public void fillData()
	{
		XmlParser xmlParser = ClientApp.getInstance().getParser();
		// The search starts at the parser's current position, so fillData must be called while the
		// parser sits at this element.
		int indexOfEndTag = xmlParser.getText().indexOf("/>", xmlParser.getPosition());
		if(indexOfEndTag == -1 || indexOfEndTag >= xmlParser.getText().length())
		{
			AppLogger.getInstance().logError("in CompMainPrg.FillData() out of string bounds");
			return;
		}
			
		int compMainPrnIndex =  xmlParser.substringFromPos(indexOfEndTag).indexOf("compmainprg");
		xmlParser.advance(compMainPrnIndex + "compmainprg".length());
		ArrayList compMainPrgExpressions = XmlParser.tokenize(xmlParser.substringFromPos(indexOfEndTag), "\"");
		AppLogger.getInstance().logDevelopment("in CompMainPrg.FillData: " + SystemUtils.collectionToString(compMainPrgExpressions));  
		parseAttributes(compMainPrgExpressions);

		// Moving past "/>" lets the next reader continue from the following element.
		xmlParser.setPosition(indexOfEndTag + "/>".length());
	}

	protected int getCount()
	{
		return values == null ? 0 : values.length;
	}
	
	/**
	 * Linear scan returning the first match, so duplicate values resolve to the earliest index.
	 */
	public int indexOfValue(int parsedValue){
		for (int index=0; index < getCount(); index++)
			if (parsedValue == getValue(index))
				return index;
		
		return -1;
	}
}
