/*
 * Contract for a source of task data: its local table, the gateway key, its sort order, whether it
 * modifies data, and its field list.
 */
package com.torrazo.richclient.runtime;

import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.util.SortOrder;

import java.util.List;

public interface DataSource {

	// get locally stored data
	TaskTable getLocalData();

	KeyDef getGatewayData();

	SortOrder getDataType();
	
	boolean isModifying();
	
	List getFields();
	
}
