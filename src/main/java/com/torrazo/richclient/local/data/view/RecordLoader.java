package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.unipaas.management.data.DataAccessor;

/**
 * loads records
 */
public interface RecordLoader {

	/**
	 * Load the specified record
	 * 
	 * @param record
	 *            instance of DATAACCESS class
	 */
	GatewayError load(DataAccessor record);

}
