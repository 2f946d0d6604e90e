package com.torrazo.richclient.runtime;

import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDefinition;
import com.torrazo.util.SortOrder;

import java.util.List;

public interface DataSource {

	// get locally stored data
	TaskTable getLocalData();

	KeyDefinition getGatewayData();

	SortOrder getDataType();
	
	boolean isModifying();
	
	List getFields();
	
}
