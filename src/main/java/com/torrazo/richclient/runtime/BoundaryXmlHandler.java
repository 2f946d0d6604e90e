/*
 * Collects one BoundaryDef per "boundary" element reported by the parser, in document order; every
 * other element name is ignored.
 */
package com.torrazo.richclient.runtime;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.util.XmlHandler;

import java.util.ArrayList;

public class BoundaryXmlHandler extends XmlHandler
{
	ArrayList boundaries;

	public BoundaryXmlHandler()
	{
		boundaries = new ArrayList();
	}

	public Iterable getBoundaries()
	{
		return boundaries;
	}

	@Override
	public void startElement(String localName, NamedValuesList attrs)
	{
		if ("boundary".equals(localName))
		{
			BoundaryDef boundary = new BoundaryDef();

			// The three attributes are parsed as integers, so a missing or non-numeric value makes
			// Integer.parseInt throw before the element is added.
			boundary.setFld(Integer.parseInt(attrs.findValues("fld")));
			boundary.setMin(Integer.parseInt(attrs.findValues("min")));
			boundary.setMax(Integer.parseInt(attrs.findValues("max")));
			boundaries.add(boundary);
		}
	}
}
