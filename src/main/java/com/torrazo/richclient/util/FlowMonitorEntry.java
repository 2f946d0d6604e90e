/*
 * Represents one queued flow-monitor record that writes itself as a self-closing act element
 * carrying its type, id, optional info and creation time.
 */
package com.torrazo.richclient.util;

import com.torrazo.util.DateUtils;
import com.torrazo.util.Xml.XmlParser;

import java.util.Date;

/**
 * One flow record to send   
 */
class FlowMonitorEntry {
	private char type;
	private int id;
	private String info;
	private String time;
	final FlowMonitor flwmtr;
	private FlowMonitor flwmonitor;

	public FlowMonitorEntry(FlowMonitor flwmtr, FlowMonitor flwmonitor, char type, int id) {
		super();
		this.flwmtr = flwmtr; // the owner of this object
		this.flwmonitor = flwmonitor;
		this.type = type;
		this.id = id;
		// The time is captured once here, at creation, not when the entry is written.
		stampTime();
	}

	private void stampTime() {
		Date date = new Date();
		time = DateUtils.formatDate(date, "HH:mm:ss:SSS");
	}	
	
	protected final void setInfo(String info) {
		// Info is XML-escaped for use inside a quoted attribute; null stays null, and the info
		// attribute is then left out.
		this.info = (info != null) ? (XmlParser.escape(info)) : info;
	}

	public final void appendTo(StringBuilder sb) {
		sb.append("\n   <act");
		sb.append(" type=\"" + type + "\"");
		sb.append(" id=\"" + id + "\"");
		if (info != null)
			sb.append(" info=\"" + info + "\"");
		sb.append(" time=\" " + time + "\"");
		sb.append("/>");
	}
	
}
