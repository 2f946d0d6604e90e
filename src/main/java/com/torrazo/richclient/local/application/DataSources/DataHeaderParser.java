package com.torrazo.richclient.local.application.DataSources;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeySegment;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.util.ElementListener;
import com.torrazo.util.IntegerParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Class for parsing file header with data definition: Data source, index key and segment, field definition
 */
public class DataHeaderParser implements ElementListener
{
	// data source for populating 
	DataSourceDef dataSource;
	
	// parser
	DataSourceParser parser;
	
	// list with segments associated with a key
	// the key definition is chunking in pieces that are read separately 
	// that is why the definition is provided by a collection (e.g. list) 
	List pendingSegments = new ArrayList();

	/**
	 * Parsing runs inside the constructor, so the fields are assigned first because the callbacks
	 * use them before the constructor returns.
	 */
	public DataHeaderParser(DataSourceDef dataSource, DataSourceParser parser, byte[] inputSource)
	{
		super();
		this.dataSource = dataSource;
		this.parser = parser;
		
		// create a new XML parser and start parsing the bytes
		new XmlHandler(this).parseBytes(inputSource);
	}

	// callback for the XML parser - will be called to process next element in the XML
	@Override
	public void onElement(String elemName, String elemData, NamedValuesList attrs)
	{
		// process header tags of data source
		if (elemName.equals("KEYS") 
			|| elemName.equals("SEGS") 
			|| elemName.equals("FLDS"))
		{
			// do nothing
		}
		else
		{
			// data source`s properties 
			if (elemName.equals("DBH") 
				|| elemName.equals("dbhDataId"))
			{
				// populate the remaining data source properties
				parser.loadDataSourceAttributes(dataSource, attrs);
			}	
			// field definition
			else if (elemName.equals("FLD"))
			{			
				DbField fld = new DbField();
				
				// load field properties
				parser.loadFieldAttributes(fld, attrs);
				
				// add pre-field into the list with fields of the data source
				parser.addField(dataSource, fld);
			}
			// index definition
			else if (elemName.equals("KEY"))
			{			
				// load properties of the index
				KeyDef key = new KeyDef();
				// A KEY takes the segments collected from the segment elements before it, so those
				// references must come first. The list is handed over and then replaced rather
				// than cleared, so the key keeps its own list.
				parser.loadKeyAttributes(key, attrs);
				
				// because key`s declaration is chunking in the file, the previously
				// read segments are associated with the key
				key.segments = (ArrayList)pendingSegments;
				
				// clear the list with previous segments  
				pendingSegments = new ArrayList();
				parser.addKey(dataSource, key);
			}
			// index segment definition
			else if (elemName.equals("SEG"))
			{			
				// read attributes of the index segment
				KeySegment segment = new KeySegment();
				// fld_isn is resolved against the fields already read, so FLD elements must come
				// before the SEG elements that refer to them.
				parser.loadSegmentAttributes(segment, attrs, dataSource.fields);
				
				// add segment to the data source
				parser.addSegment(dataSource, segment);
			}
			else if (elemName.equals("segment"))
			{
				// sign that the key continues reading previous segments
				// get the index of the required segment from the data source
				Holder temp = new Holder(0);
				// The id comes from the first value of the first attribute; the attribute name is
				// not checked.
				IntegerParser.tryParseInto(attrs.getValueAt(0, 0), temp);
				int indx = (Integer) temp.value;		
				// Matches on segment id, not list position; the first match wins, and an unknown
				// id adds nothing.
				for (Iterator i = dataSource.segments.iterator(); i.hasNext();)
				{
					KeySegment segment = (KeySegment)i.next();								
					if (segment.getId() == indx)
					{
						// add segment to the collection with segments that are associated with a key
						pendingSegments.add(segment);
						break;
					}
				} 							
			}
		}
	
	}

	
}
