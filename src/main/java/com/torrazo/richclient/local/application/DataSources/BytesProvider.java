package com.torrazo.richclient.local.application.DataSources;

/**
 * Supplies raw bytes; used to fetch the header named by dbhDataURL.
 */
public interface BytesProvider
{
	// get the content of the specified source
	byte[] fetchBytes(String id);
}
