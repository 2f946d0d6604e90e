package com.torrazo.richclient.gui;

import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * Keeps the state of a form navigation: while a task changes the form it shows, the name of the form to show.
 */
public class FormManager
{
	private boolean navigating;
	private String formToShow;

	/**
	 * reads the name of the form of the current &lt;form name="..."&gt; tag of the xml and moves past the tag
	 * 
	 * @return the name of the form, or null if the tag has none
	 */
	public String readFormName()
	{
		XmlParser parser = DateTimeFormats.getXmlParser();
		String name = null;
		int endContext = parser.getText().indexOf(">", parser.getPosition());
		if (endContext != -1)
		{
			int end = parser.getText().charAt(endContext - 1) == '/' ? endContext - 1 : endContext;
			String tag = parser.substringFromPos(end);
			parser.advance(tag.indexOf("form") + "form".length());
			ArrayList tokens = XmlParser.tokenize(parser.substringFromPos(end), "\"");
			for (int i = 0; i + 1 < tokens.size(); i += 2)
				if ("name".equals(tokens.get(i)))
					name = XmlParser.unescape((String) tokens.get(i + 1));
			parser.setPosition(endContext + 1);
		}
		return name;
	}

	/** a task starts to change the form it shows */
	public void startFormNavigation()
	{
		navigating = true;
	}

	public boolean isFormNavigation()
	{
		return navigating;
	}

	/** the name of the form the task shows next */
	public void setFormToShow(String name)
	{
		formToShow = name;
	}

	public String getFormToShow()
	{
		return formToShow;
	}

	public void endFormNavigation()
	{
		navigating = false;
		formToShow = null;
	}
}
