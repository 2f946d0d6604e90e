package com.torrazo.richclient.local.application.Databases;

import android.util.Xml;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.List;

/**
 * This class contains all Databases that can be supported in the application
 */
public class DatabaseRegistry {
	String url;
	/**
	 * Keys are database names as passed to addDatabase, and a repeated name replaces the earlier
	 * entry. Hashtable rejects a null name or a null database.
	 */
	private Hashtable databases = new Hashtable();
	
	/**
	 * Returns true only for "Databases" and "database". The closing "/Databases" tag, any other
	 * tag or a null name returns false, which ends the loop in loadDatabases. Every non-null tag
	 * except "database" is skipped past its '>'.
	 */
	private boolean parseTag(XmlParser xmlParser, String name) {
		boolean parsed = false;
		if (name != null) {
			if (name.equals("Databases")) {
				xmlParser.setPosition(xmlParser.getText().indexOf(">",xmlParser.getPosition()) + 1);
				parsed=true;
			} else if (name.equals("database")) {
				parseDatabase(xmlParser);
				parsed=true;
			} else if (name.equals("/Databases")) {		
				xmlParser.setPosition(xmlParser.getText().indexOf(">",xmlParser.getPosition()) + 1);
			}else // skip any other tag
			  xmlParser.setPosition(xmlParser.getText().indexOf(">",xmlParser.getPosition()) + 1);
		}
		return parsed;
	}

	/**
	 * get database by its name
	 * @param dbName
	 * @return the database, or null if no database has that name
	 */
	public GatewayField getDatabase(String dbName) {
		if (databases.containsKey(dbName))
			return (GatewayField) databases.get(dbName);
		else
			return null;
	}
	
	/**
	 * Consumes tags from the shared parser for as long as parseTag recognises them.
	 */
	public void loadDatabases() {
		XmlParser xmlParser = ClientApp.getInstance().getParser();
		
		while(parseTag(xmlParser, xmlParser.getTagName()));
		
	}
	
	void parseDatabase (XmlParser xmlParser) {
		int idxOfHeaderEnd = xmlParser.getText().indexOf(">",xmlParser.getPosition()) + 1;
		String xmlText = xmlParser.substringFromPos(idxOfHeaderEnd);
		
		try {
			// The handler parses the rest of the text and adds each database element it finds to
			// this registry. Java requires every platform to support UTF-8, so the catch does not
			// run in practice.
			new DatabaseXmlHandler(xmlText.getBytes("UTF-8"), this);
		} catch (UnsupportedEncodingException e) {
			throw rethrow(e);
		}
		
		// set position to the beginning of the next xml 
		xmlParser.setPosition(idxOfHeaderEnd);
		
	}

	/**
	 * adds new database to the list
	 * @param name
	 * @param db
	 */
	public void addDatabase(String name, GatewayField db) {
		databases.put(name, db);
	}

	public void readDatabaseUrl() {
		XmlParser xmlParser = ClientApp.getInstance().getParser();
		
		// Skips "databaseUrl" and the one character after it, so the position lands on the
		// attribute text.
		xmlParser.setPosition(xmlParser.getText().indexOf("databaseUrl", xmlParser.getPosition()) + "databaseUrl".length() + 1);
		int pos = xmlParser.getText().indexOf("/>", xmlParser.getPosition());
		String urlTag = xmlParser.substringFromPos(pos);

		List <String>tokens = XmlParser.tokenize(urlTag, "\"");
		// The first quote-delimited token must be "val". The second token is the url, which is
		// unescaped before use.
		SystemUtils.requireTrue(tokens.get(0).equals("val"));
		url=XmlParser.unescape(tokens.get(1));
		
		loadFromSource();
		
		// set position to the beginning of the next xml 
		xmlParser.setPosition(pos + "/>".length());
		
	}

	/**
	 * Reads the bytes found at url and registers every database element in them.
	 */
	void loadFromSource() {
		byte[] buffer = SourceManager.getInstance().readSource(url, true);
		new DatabaseXmlHandler(buffer,this);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
