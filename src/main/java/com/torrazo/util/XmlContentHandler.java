package com.torrazo.util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.prirara.java.elemnts.NamedValuesList;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.util.XmlHandler;

/**
 * Adapts SAX callbacks to an XmlHandler, passing local names, trimmed element text and attributes.
 */
public class XmlContentHandler extends DefaultHandler  
{  	
	
	String      text;
	private XmlHandler listener;
	NamedValuesList attributes;
	//Some XML have escaped character (such as '&#xA;' for new line). 
	//If the flag decodeEntities is on, we decode these entities in attribute values.
	//Default is false.
	boolean decodeEntities;
	public XmlContentHandler(XmlHandler pListener)
	{ 
		text = "";
		decodeEntities = false;
		
		listener = pListener;
		
		attributes = new NamedValuesList();
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		// The characters function may be called several times for each text, thus need to accumulate them in a member variable
		if (length > 0) // every chunk counts (an entity such as &amp; comes as a chunk of its own)
			text += new String(ch, start, length);

		// A lone line break between elements is dropped.
		if (text.equals("\n") || text.equals("\r"))
			text = "";
		
		if (text.trim().length() == 0) text = ""; // blanks alone are dropped; the text is trimmed at its end
	}

	@Override
	public void endDocument()
	{
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
	//sending the element to a handler (listener)
		try
		{
			// Exceptions from the listener are swallowed so that parsing goes on.
			listener.endElement(localName, text.trim());
		}
		catch(Exception e)
		{
		}
		// Cleared so the next element's text starts empty.
		text = "";
	}

	@Override
	public void startDocument()
	{
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		boolean isEmpty = false;
		int j;

		//handler for the case when an element has no end element but ends with />
		if (attributes.getLength() == 0) {
			//at this stage we have the local name only
			isEmpty = false;
		}

		// Text before a child's start is discarded, so only the text after the last child reaches
		// the parent's endElement.
		text = "";
		
		//passing the element and its attributes to a handler (listener)
		if (attributes.getLength() > 0) {
			//populateAttributes
			for (j = 0; j < attributes.getLength(); j++) {
			    String attributeVal = null;
			    if (decodeEntities) { 
			    	attributeVal = StringUtils.unescapeIdentifier(attributes.getValue(j));
			    } else {
			    	attributeVal = attributes.getValue(j);
			    }
					 // Attributes are keyed by their qualified name, prefix included.
					 this.attributes.addValue(attributes.getQName(j), attributeVal);
			}
		}
		else if (localName.length() == 0) { //do this optimization only if this is a WORKAROUND for /> end element
			//If this is a self-closing (i.e., "/>" ending) element, there will be no further CHAR data for this element, 
			//we handle it here by making the call for the START element and the END element 
			isEmpty = true;
		}

		try
		{
			// Listener exceptions are printed, and parsing continues.
			listener.startElement(localName, this.attributes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The attribute list is reused for every element, so listeners must copy what they keep
		// before returning.
		this.attributes.clear();
	
		// the second call for the "/>" element 
		if (isEmpty)
			try
			{
				listener.endElement(localName, "");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
	}
}
