package com.torrazo.util;

import android.content.Context;
import android.util.Xml;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.util.XmlHandler;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XmlParser  
{  
	
	private XmlHandler listener;
	
	
	public XmlParser(XmlHandler handler){
		this.listener = handler;
	}
	

	/**
	 * Convenience wrapper that parses one string with a new parser.
	 */
	public static void parseInto(String xml, XmlHandler listener) {
		XmlParser parser = new XmlParser(listener);
		parser.parseString(xml);
	}
	
	//Parsing an XML string
	public void parseString(String xml) {
		try
		{
			// The bytes are UTF-8 encoded.
			parseBytes(xml.getBytes("UTF-8"));
		} catch(Throwable th){
			// Lets checked exceptions propagate without being declared.
			throw rethrow(th);
		}
	}
	
	//Parsing an XML string represented by buffer of bytes
	public final void parseBytes(byte[] xml) {
		parseBytesWithFlag(xml,false);
	}
	
	/**
	 * @param xml
	 * @param decodeEntities - the flag determines whether escaped characters should be decoded.
	 */
	public void parseBytesWithFlag(byte[] xml, boolean decodeEntities) {

		XMLReader xr;
		try
		{
			XmlContentHandler contentHandler = new XmlContentHandler(listener);
			contentHandler.decodeEntities = decodeEntities;
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true); // element names come as local names, as Android's parser gives them
			xr = factory.newSAXParser().getXMLReader();
			//create and open a private temporary file
			CoreApplication.getInstance().deleteFile("tmpFile");
			FileOutputStream out = CoreApplication.getInstance().openFileOutput("tmpFile", Context.MODE_APPEND);
			out.write(xml);
			out.close();
			
			//open the file for reading and create an InputSource object
			FileInputStream in = CoreApplication.getInstance().openFileInput("tmpFile");
			InputSource is = new InputSource(in);
			
			xr.setContentHandler(contentHandler);
			// never resolve external entities
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			// Listener exceptions are caught in the content handler, so only parse and IO failures
			// reach the catch.
			xr.parse(is);
			
			in.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Printed, then rethrown unchanged, whether checked or not.
			throw rethrow(e);
		}
		
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception escape without a throws clause. The return
		// type only lets callers write "throw rethrow(e)".
		throw (T) thrown;
	}

}
