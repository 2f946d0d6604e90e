/*
 * Collects the parameters of a copy-data event and serializes them as attributes of an
 * EventCommand built with the fixed code 571. Callers fill the fields through setters in any order
 * before toXml reaches buildAttributes. Only the task id, field id, task variable list,
 * destination data source and its name, destination column list and source dataview reach the XML,
 * while the two field lists are stored and returned.
 */
package com.torrazo.richclient.commands.ClientToServer;

import java.util.ArrayList;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;

public class CopyDataCommand extends EventCommand {

	  private String taskVarList;
	  private String destColumnList;
	  private int destDataSource;
	  private String destDataSourceName;
	  private String sourceDataView;
	  /**
	   * Held by reference as given; buildAttributes does not write it.
	   */
	  private ArrayList sourceFields;
	  private ArrayList destFields;

	  public CopyDataCommand() {
	    super(571);
	  }

	  @Override
	  protected String buildAttributes(Holder<Boolean> buildOperator) {
	    CommandXmlWriter writer = new CommandXmlWriter();
	    writer.appendTaskId(getTaskId());
	    writer.appendFieldId(getFieldId());
	    writer.appendAttribute("taskVarList",getTaskVarList());
	    // An int defaulting to 0, so this attribute is written even if setDestDataSource was never
	    // called.
	    writer.appendAttribute("destDataSource", getDestDataSource());
	    // The name attribute is left out when null or empty, whereas the other string attributes
	    // are appended whatever their value.
	    if(!StringUtils.isNullOrEmpty(getDestDataSourceName())) 
	    	writer.appendAttribute("destDataSourceName",getDestDataSourceName());
	    writer.appendAttribute("destColumnList",getDestColumnList());
	    writer.appendAttribute("sourceDataView",getSourceDataView());
	    return writer.getXml();
	  }

	// Setters
	public void setDestDataSource(int dataSource) {
		destDataSource = dataSource;
	}

	public void setSourceFields(ArrayList list) {
		sourceFields = list;
	}

	public String getTaskVarList() {
		return taskVarList;
	}

	public void setTaskVarList(String taskVarList) {
		this.taskVarList = taskVarList;
	}

	public void setDestFields(ArrayList list) {
		destFields = list;
	}

	public String getDestColumnList() {
		return destColumnList;
	}

	public void setDestColumnList(String colList) {
		destColumnList = colList;
	}

	public void setDestDataSourceName(String dsname) {
		destDataSourceName = dsname;
	}

	public void setSourceDataView(String sourecDataView) {
		this.sourceDataView = sourecDataView;
	}

	// Getters
	public int getDestDataSource() {
		return destDataSource;
	}

	public String getDestDataSourceName() {
		return destDataSourceName;
	}

	public String getSourceDataView() {
		return sourceDataView;
	}

	public ArrayList getSourceFields() {
		return sourceFields;
	}

	public ArrayList getDestFields() {
		return destFields;
	}
}
