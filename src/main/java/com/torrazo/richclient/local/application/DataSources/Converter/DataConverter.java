package com.torrazo.richclient.local.application.DataSources.Converter;

import com.torrazo.richclient.local.application.DataSources.DataSourceManager;

/*
 * Brings the local tables in line with the data source definitions that the application loaded
 */
public interface DataConverter {

	// the content of the data source definitions file that was loaded
	void setSourceBytes(byte[] bytes);

	// converts the local tables whose definitions changed since the last load of the file at url
	void convert(DataSourceManager manager, String url) throws ConvertException;
}
