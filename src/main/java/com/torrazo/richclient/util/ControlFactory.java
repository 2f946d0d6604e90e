package com.torrazo.richclient.util;

import com.torrazo.util.Xml.XmlParser;

public interface ControlFactory
{
	MirrorParamAction createControl(String controlName, XmlParser parser);
	String getName();
}
