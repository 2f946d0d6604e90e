/*
 * Event command for an export. It passes the fixed event number 563 to EventCommand, and its own
 * buildAttributes writes that number as magicevent followed by the export settings, leaving out
 * EventCommand's clientrecid. The settings are stored by setters, as
 * CommandFactory.createExportCommand does.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.util.ExportFormat;

public class ExportCommand extends EventCommand {
	private String generation;
	private String taskVarList;
	private ExportFormat outputType;
	private int destDataSource;
	private String selectedIndexes;

	public ExportCommand() {
		super(563);
	}
	
	@Override
	protected String buildAttributes(Holder<Boolean> execOperCmndMoreData) {
		CommandXmlWriter xml = new CommandXmlWriter();

		xml.appendTaskId(this.getTaskId());
		xml.appendMagicEvent(this.getFieldId());
		xml.appendAttribute("generation", this.getGeneration());
		xml.appendAttribute("taskVarList", this.getTaskVarList());
		// The output format's code is cast to a character; outputType must be set before building,
		// since it is dereferenced here.
		xml.appendAttribute("outputType", (char)this.getOutputType().getCode());
		// destDataSource is written as an integer; the factory fills it from its filterId
		// argument.
		xml.appendAttribute("destDataSource", this.getDestDataSource());
		// The selected indexes string is written without escaping, as are generation and
		// taskVarList.
		xml.appendAttribute("listOfIndexesOfSelectedDestinationFields", this.getSelectedIndexes());
		
		return xml.getXml();
	}

	public void setDestDataSource(int intVal) {
		this.destDataSource = intVal;
	}

	public void setOutputType(ExportFormat outputType) {
		this.outputType = outputType;
	}

	/**
	 * @return the generation
	 */
	public String getGeneration() {
		return generation;
	}

	/**
	 * @param generation the generation to set
	 */
	public void setGeneration(String generation) {
		this.generation = generation;
	}

	/**
	 * @return the taskVarList
	 */
	public String getTaskVarList() {
		return taskVarList;
	}

	/**
	 * @param taskVarList the taskVarList to set
	 */
	public void setTaskVarList(String taskVarList) {
		this.taskVarList = taskVarList;
	}

	public void setSelectedIndexes(String indexes) {
		this.selectedIndexes = indexes;		
	}

	/**
	 * @return the outputType
	 */
	public ExportFormat getOutputType() {
		return outputType;
	}

	/**
	 * @return the destDataSource
	 */
	public int getDestDataSource() {
		return destDataSource;
	}

	/**
	 * @return the selectedIndexes
	 */
	public String getSelectedIndexes() {
		return selectedIndexes;
	}
}
