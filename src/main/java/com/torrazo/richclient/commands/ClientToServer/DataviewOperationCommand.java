/*
 * Dataview command carrying one operation: its type, a handler id, an index, a value and an
 * options string, each stored and returned unchanged. The view command given to the constructor
 * becomes the dataview type, and because shouldWrite is inherited the command is not written out.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;

public class DataviewOperationCommand extends DataviewCommand {

	private int operationType;
	private String handlerId;
	private int operationIndex;
	private String value;
	private String options;

	public DataviewOperationCommand(ViewCommand viewCommand) {
		super();
		setDataviewType(viewCommand);
		
	}

	public  void setOperationType(int oper) {
		this.operationType = oper;
	}
	
	public void setHandlerId(String fldId) {
		this.handlerId = fldId;
	}

	public int getOperationType() {
		return this.operationType;
	}
	public void setOperationIndex(int recIdx) {
		this.operationIndex = recIdx;
	}
	
	public void setValue(String val) {
		this.value = val;
	}
	public String getHandlerId() {
		return this.handlerId;
	}

	public int getOperationIndex(){
		return this.operationIndex;
	}
	public String getValue() {
		return this.value;
	}

	public void setOptions(String opts) {
		this.options = opts;		
	}
	public String getOptions() {
		return this.options;		
	}

}
