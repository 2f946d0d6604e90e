/*
 * Serializes a menu execution request for a task as taskid, mnuuid and mnucomp attributes; the uid
 * and component are stored by setters and written unchanged.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class ExecMenuCommand extends XmlCommand implements TaskIdentified {
	private String taskId;
	private int menuUid;
	private int menuComp;
	
	@Override
	protected String getCommandType() {
		return "execmenu";
	}

	@Override
	protected String buildAttributes(Holder<Boolean> moreDatanNeeded) {
		CommandXmlWriter xml =  new CommandXmlWriter();
		// The task id passes through TaskManager's lookup before it is written, as appendTaskId
		// always does.
		xml.appendTaskId(this.getTaskId());
		xml.appendAttribute("mnuuid" , this.getMenuUid());
		xml.appendAttribute("mnucomp" , this.getMenuComp());
		return xml.getXml(); 
	}

	public void setMenuUid(int menuUid) {
		this.menuUid = menuUid;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;		
	}
	
	public int getMenuUid() {
		return this.menuUid;
	}

	@Override
	public String getTaskId() {
		return this.taskId;
	}

	
	public void setMenuComp(int menuComp) {
		this.menuComp = menuComp;
	}

	public int getMenuComp() {
		return this.menuComp;
	}


}
