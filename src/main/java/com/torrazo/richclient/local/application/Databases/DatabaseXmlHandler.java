package com.torrazo.richclient.local.application.Databases;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.NamedValues;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.local.data.gatewaytypes.data.GatewayField;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.unipaas.EventHub;
import com.torrazo.util.ElementListener;
import com.torrazo.util.IntegerParser;

import java.util.Iterator;
import java.util.Locale;

/**
 *Class instance is a helper to parse a xml received in a byte[] and to add the
 *databases found in it to the registry
 */
public class DatabaseXmlHandler implements ElementListener {
	DatabaseRegistry registry;
	
	/**
	 * Parsing runs inside the constructor, and the instance serves only as the element listener
	 * during it.
	 */
	public DatabaseXmlHandler(byte[] bytes, DatabaseRegistry registry){
		this.registry  = registry;
		new XmlHandler(this).parseBytes(bytes); 
	}

	/**
	 * Attribute names that setAttribute does not recognise are ignored.
	 */
	private  void readAttributes(GatewayField db, NamedValuesList attrs) {
		Iterator<NamedValues> attrIt = attrs.iterator();
		String attrName;
		while (attrIt.hasNext()) {
			attrName =((NamedValues) attrIt.next()).getName(); 
			setAttribute(db, attrName, attrs.findValues(attrName));
		}
	}


	/**
	 *ElementListener handler - called for each parsed xml element
	 */

	@Override
	public void onElement(String tag, String value, NamedValuesList attrs) {
		// Only "database" elements create entries, and every other element is ignored.
		if (tag.equals("database")) {
			GatewayField db = new GatewayField();
			 
			// read attributes:
		   readAttributes(db, attrs);
		   registry.addDatabase(db.getName(), db);
		}
		
	}

	/**
	 * sets attribute to database object
	 * @param db
	 * @param name
	 * @param value
	 * @return true if the attribute was recognized
	 */
	protected boolean setAttribute(GatewayField db, String name,String value) {
		boolean parsed;
		parsed = false;
		if (name.equals("name")) {
			// Names are upper-cased with the default locale, so callers of getDatabase must pass
			// the upper-cased form. Under a Turkish locale, for example, 'i' becomes a dotted
			// capital.
			db.setName(value != null ? value.toUpperCase(Locale.getDefault()) : null);
			parsed = true;
		} else if (name.equals("location")) {
			db.setTitle(value);
			parsed = true;
		} else if (name.equals("dbtype")) {
			// The holder starts at 0, which becomes the size when tryParseInto stores no parsed
			// value.
			Holder<Integer> dbType = new Holder<Integer>(0);
			IntegerParser.tryParseInto(value, dbType);
			db.setSize(dbType.value); 
			parsed = true;
		} else if (name.equals("userPassword")) {
			db.setDescription(EventHub.getLabel(value));
			parsed = true;

		}
		
		return parsed;
	}
	

}
