/*
 * Lets DataSourceParser fetch the bytes named by a dbhDataURL attribute through the owning
 * DataSourceManager's loadBytes.
 */
package com.torrazo.richclient.local.application.DataSources;

class ManagerByteProvider implements BytesProvider
{
	final DataSourceManager manager;
	
	ManagerByteProvider(DataSourceManager manager)
	{
		super();
		this.manager = manager;
	}

	@Override
	public byte[] fetchBytes(String sourceName)
	{
		// get the content of the url 
		byte[] content = manager.loadBytes(sourceName);;
		return content;
	}

	
}
