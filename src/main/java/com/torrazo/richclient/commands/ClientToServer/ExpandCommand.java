/*
 * Serializes a tree expand request: the task id plus the tree path, tree values and tree null
 * flags, each escaped for XML before it is written. The package-private constructor means
 * instances come from code in this package, such as CommandFactory.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.util.Xml.XmlParser;

public class ExpandCommand extends XmlCommand implements TaskIdentified {

	private String taskId;
	private String treeIsNulls;
	private String treePath;
	private String treeValues;

	ExpandCommand() {
	}

	@Override
	protected String getCommandType() {
		return "expand";
	}

	@Override
	protected String buildAttributes(Holder<Boolean> execOperCmndMoreData) {
		CommandXmlWriter xml = new CommandXmlWriter();
		xml.appendTaskId(this.getTaskId());
		// All three tree attributes are always written, even when their values are null.
		xml.appendAttribute("treePath", escapeValue(this.getTreePath()));
		xml.appendAttribute("treeValues", escapeValue(this.getTreeValues()));
		xml.appendAttribute("treeIsNulls", escapeValue(this.getTreeIsNulls()));
		return xml.getXml();
	}

	/**
	 * A null value passes through unescaped and then appears as the text null in the attribute.
	 */
	private static String escapeValue(String val) {
		return val != null ? XmlParser.escape(val) : val;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getTreeIsNulls() {
		return treeIsNulls;
	}

	public void setTreeIsNulls(String treeIsNulls) {
		this.treeIsNulls = treeIsNulls;
	}

	public String getTreePath() {
		return treePath;
	}

	public void setTreePath(String treePath) {
		this.treePath = treePath;
	}

	public void setTreeValues(String treeValues) {
		this.treeValues = treeValues;
	}

	public String getTreeValues() {
		return this.treeValues;
	}

	@Override
	public String getTaskId() {
		return this.taskId;
	}
}
