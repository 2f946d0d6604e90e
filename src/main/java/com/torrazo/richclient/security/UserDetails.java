/*
 * Holds the logged-on user's details as a lazily created singleton. fillData reads the userDetails
 * element at the shared parser's position, keeps the four known attributes, hands the user name to
 * ClientApp as well, and moves the parser past the element.
 */
package com.torrazo.richclient.security;

import com.torrazo.richclient.ClientApp;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * The details of the user logged on to the application, as the server sends them in the
 * &lt;userDetails userId="..." userName="..." userInfo="..." password="..."/&gt; element.
 */
public class UserDetails {

	private static UserDetails instance;

	private String userId = "";
	private String userName = "";
	private String userInfo = "";
	private String password = "";

	private UserDetails() {
	}

	public static UserDetails getInstance() {
		if (instance == null) {
			synchronized (UserDetails.class) {
				if (instance == null) {
					instance = new UserDetails();
				}
			}
		}
		return instance;
	}

	/**
	 * Later getInstance calls build a new empty instance; callers holding the old one keep its
	 * values.
	 */
	public static void reset() {
		instance = null;
	}

	/**
	 * reads the userDetails element at the position of the parser and moves past it
	 */
	public void fillData() {
		XmlParser parser = ClientApp.getInstance().getParser();
		String text = parser.getText();
		int endPos = text.indexOf("/>", parser.getPosition());
		// With no closing "/>" ahead, the fields and the parser's position stay unchanged.
		if (endPos == -1)
			return;

		String tag = parser.substringFromPos(endPos);
		// Cutting off the element name leaves only attributes, so quote-splitting alternates names
		// and values, e.g. " userId=" then its value.
		int nameEnd = tag.indexOf("userDetails");
		if (nameEnd != -1)
			tag = tag.substring(nameEnd + "userDetails".length());

		ArrayList tokens = XmlParser.tokenize(tag, "\"");
		for (int i = 0; i + 1 < tokens.size(); i += 2) {
			String attr = ((String) tokens.get(i)).trim();
			if (attr.endsWith("="))
				attr = attr.substring(0, attr.length() - 1).trim();
			String value = XmlParser.unescape((String) tokens.get(i + 1));
			if (attr.equals("userId"))
				userId = value;
			else if (attr.equals("userName")) {
				userName = value;
				ClientApp.getInstance().setUserName(value);
			} else if (attr.equals("userInfo"))
				userInfo = value;
			else if (attr.equals("password"))
				password = value;
		}
		// Step past "/>" so the next read starts after this element.
		parser.setPosition(endPos + "/>".length());
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public String getPassword() {
		return password;
	}
}
