package com.torrazo.richclient.runtime;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.data.Key;
import com.torrazo.richclient.util.HeapSort;
import com.torrazo.util.AppLogger;

import java.util.ArrayList;

/**
 * Client copy of a table: field header, keys and records loaded from XML, sorted on demand and
 * searched with boundary matches.
 */
public class TableCache {

	private FieldsTable fieldHeader;
	private String uniqueId; //the unique id of the table entry
	private String tableIdentifier;
	private ArrayList keys;
	private ArrayList records; //array of pointers to the table entry records
	private int sortKey;
	private char sortOrder;
	private boolean registered;

	/**
	 * tableIdentifier stays null until setTableIdentifier sets it.
	 */
	protected TableCache(String id)
	{
		uniqueId = id;		
		keys = new ArrayList();
		records = new ArrayList();
		registered = false;
	}

	private void setFieldHeader(FieldsTable fieldHeader)
	{
		this.fieldHeader = fieldHeader;		
	}

	private void parseAttributes(com.torrazo.util.Xml.XmlParser xmlParser)
	{		
		//looking for cachedTable element tag-end
		int index = xmlParser.getText().indexOf(">", xmlParser.getPosition());
		if ((index != -1) && (index < xmlParser.getText().length()))
		{
			xmlParser.advance(xmlParser.substringFromPos(index).indexOf("cachedTable") + "cachedTable".length()); //skipping the word cachedTable
			ArrayList list = com.torrazo.util.Xml.XmlParser.tokenize(xmlParser.substringFromPos(index), "\"");
			for (int i = 0; i < list.size(); i += 2)
			{
				String name = (String)list.get(i);
				String value = (String)list.get(i + 1);
				if (name.equals("id")) //table id
				{
					// Any value found inside uniqueId is accepted, so "12" matches "T123".
					// Otherwise the id is replaced and the mismatch logged.
					if (uniqueId.indexOf(value) == -1)
					{
						uniqueId = value;
						AppLogger.getInstance().logErrorWithDump("in TableCache.fillAttributes() table unique id does not match");
					}
				}
				else if (name.equals("name")) //table name
				{} //not used
				else if (name.equals("tid")) //table identifier
				{
					// tableIdentifier must be set before load, or equals is called on null.
					if (!tableIdentifier.equals(value))
					{
						tableIdentifier = value;
						AppLogger.getInstance().logErrorWithDump("in TableCache.fillAttributes() table identifier id does not match");
					}
				}
				else
					AppLogger.getInstance().logErrorWithDump("in TableCache.fillAttributes() unrecognized attribute: " + name);
			}
			xmlParser.setPosition(index + 1);
		}
		else
			AppLogger.getInstance().logErrorWithDump("in TableCache.fillAttributes() out of string bounds");		
	}

	private static boolean matches(ClientRecord clientRec, ArrayList fldEdtList)
	{
		for (int i = 0; i < fldEdtList.size(); ++i)
		{
			Boundary fldEdt = (Boundary)fldEdtList.get(i);
			// Each boundary's getMin is the record field it tests. All boundaries must match, and
			// an empty list matches any record.
			if (!fldEdt.matches(clientRec.getString(fldEdt.getMin(), false), clientRec.isNull(fldEdt.getMin())))
				return false;
		}
		return true;
	}

	private boolean processTag(com.torrazo.util.Xml.XmlParser xmlParser, String tag)
	{
		boolean processed = true;

        // An unrecognized tag stops the loop without being consumed.
        if (tag == null)
            processed = false;
		else if (tag.equals("fldh"))
		{
			setFieldHeader(new FieldsTable());
			getFieldHeader().load();			
		}
		else if (tag.equals("key"))
		{
			Key key = new Key(this);
			key.load();
			keys.add(key);
		}
		else if (tag.equals("records"))
			xmlParser.setPosition(xmlParser.getText().indexOf(">", ClientApp.getInstance().getParser().getPosition()) + 1);
		else if (tag.equals("/records")) //reached </records>
			xmlParser.skipPastTagEnd();
		else if (tag.equals("/cachedTable")) //reached </cachedTable>
		{
			xmlParser.skipPastTagEnd();
			processed = false; // the end of the table stops the loading
		}
		else if (tag.equals("rec")) //reached <rec>
		{
			ClientRecord clientRec = new ClientRecord(this);
			clientRec.load();
			records.add(clientRec);
		}	
		else
			processed = false; // a tag that does not belong to the table

		return processed;		
	}

	private void registerInCache()
	{
		if (!registered)
		{
			ClientApp.getInstance().getTableCacheManager().loadResidentTable(uniqueId);
			registered = true;
		}			
	}

	public FieldsTable getFieldHeader()
	{
		return fieldHeader;
	}

	public Key findKey(int key)
	{
        Key res = null;

		for (int i = 0; i < keys.size(); ++i)
		{
			if (((Key)keys.get(i)).getKeyId() == key)
			{
				res = (Key)keys.get(i);
				break;
			}
		}

		return res;
	}

	public int getSortKey()
	{
		return sortKey;
	}
	
	protected ClientRecord findRecord(ArrayList filedsList)
	{
		boolean hasExpressions = (filedsList.size() != 0);

		// An unregistered table never yields a record; sort registers it, so sort must run before
		// findRecord.
		if (registered)
		{
			if (hasExpressions)
			{
				for (int i = 0; i < records.size(); ++i)
				{
					ClientRecord clientRec = (ClientRecord)records.get(i);
					if (matches(clientRec, filedsList))
						return clientRec; //we found the record that matches
				}
			}
			else //in case there are no cache expressions no need to iterate all records, the first record is taken
			{				
				// With no boundaries the first record in the current sort order wins, or null when
				// the table is empty.
				return records.size() != 0 ? (ClientRecord)records.get(0) : null;
			}
		}
		return null;
	}

	/**
	 * 
	 * Sort the records by key and order
	 * 
	 * @param key sort is done by key
	 * @param order sort in reverse order when 'D'
	 */
	protected void sort(int key, char order)
	{
		if (!registered)
			registerInCache();

		if ((key != sortKey) || (order != sortOrder)) {

			sortOrder = order;
			// sortKey is stored before heapSort, which receives only the array.
			sortKey = key;

			//create an array of ClientRecord pointers
			ClientRecord[] clientRecArray = new ClientRecord[records.size()];

			for (int i = 0; i < records.size(); ++i)
				clientRecArray[i] = (ClientRecord)records.get(i);

			HeapSort.heapSort(clientRecArray);

			// a hack to implement sort in reverse order
			if (sortOrder == 'D')
				reverse(clientRecArray);

			for (int i = 0; i < records.size(); ++i)
				records.set(i, clientRecArray[i]);
		}
	}	

	protected void setTableIdentifier(String tableIdent)
	{
		// The first value wins; a differing later value is logged and ignored.
		if (tableIdentifier == null)
			tableIdentifier = tableIdent;
		else if (!tableIdentifier.equals(tableIdent))
			AppLogger.getInstance().logErrorWithDump("in TableCache.setTableIdent() already set and table identifier  does not match");
	}

	protected void reverse(Object[] objArray)
	{
		// With length 5 it swaps 0↔4 and 1↔3 and leaves index 2 in place.
		for (int i = objArray.length - 1, j = 0; j < objArray.length / 2; ++j, --i)
		{
			Object clientRec = objArray[j];
			objArray[j] = objArray[i];
			objArray[i] = clientRec;
		}
	}

	protected void load()
	{				
		com.torrazo.util.Xml.XmlParser xmlParser = ClientApp.getInstance().getParser(); //getting XML parser

		// Attributes are parsed before the child tags that follow them.
		parseAttributes(xmlParser);
		while(processTag(xmlParser, xmlParser.getTagName()));
	}
	
	protected String getUniqueId()
	{
		return uniqueId;
	}	
	
	protected String getTableIdentifier()
	{
		return tableIdentifier;
	}

	
	
}
