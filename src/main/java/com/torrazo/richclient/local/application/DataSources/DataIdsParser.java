package com.torrazo.richclient.local.application.DataSources;

import com.prirara.java.elemnts.NamedValuesList;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.util.ElementListener;

/*
 * Class for parsing file with data definition file
 */
public class DataIdsParser implements ElementListener
{
	DataSourceManager manager;

	public DataIdsParser(byte[] inputSource, DataSourceManager manager)
	{
		super();
		this.manager = manager;
		
		// create xml parser
		new XmlHandler(this).parseBytes(inputSource);
	}

	// will be called by super-class XML parser
	@Override
	public void onElement(String elemName, String elemData, NamedValuesList attrs)
	{
		// process only data source header tags 
		if (elemName.equals("dbhDataId"))
		{
			// Each dbhDataId yields a new definition; a later entry with an equal id replaces the
			// earlier one in the catalog.
			DataSourceDef dataSource = new DataSourceDef();
			// A dbhDataURL attribute here needs the byte provider set beforehand.
			manager.getParser().loadDataSourceAttributes(dataSource, attrs);
			
			manager.dataSources.put(dataSource.getDataSourceId(), dataSource) ;		
		}
	}
}
