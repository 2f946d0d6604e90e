package com.torrazo.richclient.local.application.DataSources;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.ConnectionMode;
import com.torrazo.richclient.local.application.DataSources.Converter.ConvertException;
import com.torrazo.richclient.local.application.DataSources.Converter.RemoteConverter;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.sources.SourceManager;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.util.Hashtable;
import java.util.List;

/*
 * Class for managing data sources
 */

public class DataSourceManager
{
	// a catalog of data sources
	public Hashtable<DataSourceId, DataSourceDef> dataSources;
	
	// parser for loading data source propeties and data source content
	DataSourceParser parser;
	
	// url of the file with data source ids
	String dataIdsUrl;
	
    public DataSourceManager(){
        // initialize catalog of data sources
        dataSources = new Hashtable<DataSourceId, DataSourceDef>();
      
        // data source parser
        parser = new DataSourceParser();
       
		
    }
	

	// read dbh html tag and process it
	private boolean processTag(String tag ) {
		// Only true keeps loadAllDataSources looping; /DBHS, unknown tags and a failed
		// dbhDataIdsUrl leave it false and end the loop.
		boolean processed = false; // indicate whether the tag processed
		int endHtmlPos;
		XmlParser xmlParser = ClientApp.getInstance().getParser();

		if (tag != null) {
			// data sources` header
			if (tag.equals("DBHS")) {
				endHtmlPos = xmlParser.getText().indexOf(">",
						xmlParser.getPosition()) + 1;
				xmlParser.setPosition(endHtmlPos);
				processed = true;
			}
			// data source`s header
			else if (tag.equals("DBH") || tag.equals("dbhDataId")) 
			{
				
				// readDataSource reads up to and past the closing /DBH and fills the id before the
				// definition is stored under it.
				DataSourceDef dataSource =  parser.readDataSource();
				
				// add data source definition to the catalog of data sources
				dataSources.put(dataSource.getDataSourceId(), dataSource);
				
				processed = true;
			}
			// end of a data source`s header
			else if (tag.equals("/DBH"))
			{
				// go to the end of the tag
				endHtmlPos = xmlParser.getText().indexOf(">", xmlParser.getPosition()) + 1;
				xmlParser.setPosition(endHtmlPos);
				processed = true;
			}
			else if (tag.equals("dbhDataIdsUrl")) {
				try {
					// A failure is printed and swallowed; processed stays false, which stops the
					// tag loop.
					readDataIdsUrl();
					processed = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			} else if (tag.equals("/DBHS")) {
				endHtmlPos = xmlParser.getText().indexOf(">",
						xmlParser.getPosition()) + 1;
				xmlParser.setPosition(endHtmlPos);
			} else // not data sources html tag -> skip it
			{
				// move the position to the end of the tag
				endHtmlPos = xmlParser.getText().indexOf(">",
						xmlParser.getPosition()) + 1;
				xmlParser.setPosition(endHtmlPos);
			}
		}

		return processed;
	}
    
	// read the content of the specified url
    final byte[] loadBytes(String dataUrl)
    {
    	SourceManager sourceManager = SourceManager.getInstance();
    	byte[] bytes = sourceManager.readSource(dataUrl, true);
    	return bytes;
	}
	
	// read dataIdsUrl tag, this tag points to the file with the data source definitions
	private void readDataIdsUrl() throws ConvertException, CloneNotSupportedException {
		XmlParser xmlParser = ClientApp.getInstance().getParser();

		// Skips the tag name plus one following character; e.g. a name found at 10 gives 10 + 13 +
		// 1 = 24.
		int startValPtr = xmlParser.getText().indexOf(
				"dbhDataIdsUrl", xmlParser.getPosition())
				+ "dbhDataIdsUrl".length() + 1;
		xmlParser.setPosition(startValPtr);
		int endValPtr = xmlParser.getText().indexOf(">", startValPtr);

		// Text up to the closing '>'; the first quote-separated token must be "val" and the second
		// holds the escaped URL.
		String data = xmlParser.substringFromPos(endValPtr);
		
		// tokenize string, using the '"' delimeter
		List splittedVals = XmlParser.tokenize(data, "\"");
		
		// at this point, the only data we need is the url to the
		// data ids file, so we always use value at position 1
		SystemUtils.requireTrue(((String)splittedVals.get(0)).equals("val"));

		// extract the url
		dataIdsUrl = XmlParser.unescape(((String)splittedVals.get(1)));
		
		// parse file with data definitions
		loadDataIds();

		// move the position to the end of the tag
		endValPtr = endValPtr + ">".length();
		xmlParser.setPosition(endValPtr);
		

	}

	// parse data ids file and make a good use of its data
	private void loadDataIds() throws ConvertException, CloneNotSupportedException {
		
		SourceManager sourceManager = SourceManager.getInstance();
		
		byte[] bytes = sourceManager.readSource(dataIdsUrl, true);
		
		// Must be set before DataIdsParser runs, because a dbhDataURL attribute requires a byte
		// provider and fetches through this manager.
		getParser().setByteProvider(new ManagerByteProvider(this));
		
		new DataIdsParser(bytes, this);
		
		// In remote mode the same bytes also go to a new RemoteConverter, after the local catalog
		// is filled.
		if (ConnectionManager.getRunMode() == ConnectionMode.REMOTE) {
			ClientApp.getInstance().getLocalManager().setConverter(new RemoteConverter());
			
			RemoteConverter converter = (RemoteConverter) ClientApp.getInstance().getLocalManager().getConverter();
			converter.setSourceBytes(bytes);
			converter.convert(this,dataIdsUrl);	
		}
	}

	public DataSourceParser getParser()
	{
		return parser;
	}
	
	// find the data source definition by component id and entry id
	public DataSourceDef findDataSource(int cmpId, int entryId)
	{
		// find the id of the data source
		DataSourceId id = ClientApp.getInstance().getDataSourceId(cmpId, entryId);
		// Looks up through the application's local manager, not this instance's table; null when
		// no id maps to the pair.
		return id != null ? ClientApp.getInstance().getLocalManager().getApplication().getDataSources().getDataSource( id) : null;
	}
	
	
	// get a data source by its id
	public DataSourceDef getDataSource(DataSourceId id)
	{
		return dataSources.containsKey(id) ? dataSources.get(id) : null;
	}
	
	// load all data sources (dbh html tags) in the file
	public void  loadAllDataSources() 
	{
		String tag = ClientApp.getInstance().getParser().getTagName();
		// Stops at the first tag that processTag reports as unprocessed, including a null tag
		// name.
		while (processTag(tag))
			tag = ClientApp.getInstance().getParser().getTagName();
	}
	
}
