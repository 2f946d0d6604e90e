/*
 * Declares a named factory that builds a MirrorParamAction from a parameter name and an XmlParser.
 */
package com.torrazo.richclient.util;

import com.torrazo.util.Xml.XmlParser;

public interface ControlFactory
{
	MirrorParamAction parseXml(String paramName, XmlParser parser);
	String getName();
}
