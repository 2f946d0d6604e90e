/*
 * Collects client flow-monitor events in a queue and writes them out as an XML message. A single
 * shared instance is configured by fillData from a flwmtr_config tag, which sets a master enabled
 * switch plus several category switches. Each add method builds and enqueues an entry only when
 * the master switch, and for most methods one category switch, is on. appendTo later drains the
 * queue into a flwmtr_msg element, but only while the data flag is set, and setEnabled keeps that
 * flag equal to the enabled switch.
 */
package com.torrazo.richclient.util;

import android.text.format.DateFormat;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.runtime.Operation;
import com.torrazo.richclient.tasks.Direction;
import com.torrazo.richclient.tasks.FlowMode;
import com.torrazo.unipaas.IFlowMonitor;
import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.List;

public class FlowMonitor implements IFlowMonitor {
	/**
	 * Entries wait here from the add methods until appendTo dequeues them.
	 */
	private final SyncQueue queue = new SyncQueue();
	private static FlowMonitor instance = null;

	/**
	 * Master switch checked by every add method; it is set through setEnabled.
	 */
	private boolean enabled;
	/**
	 * Gates addEvent and addTaskModeChange.
	 */
	private boolean taskEnabled;
	/**
	 * Gates addPrefixSuffix, addControlEvent and addEventHandling.
	 */
	private boolean taskFlowEnabled;
	/**
	 * Gates addUpdateEvent and addFlowOperation.
	 */
	private boolean flowOperationEnabled;
	private boolean recomputeEnabled;
	/**
	 * appendTo writes nothing while this is false, even if entries are queued.
	 */
	private boolean dataFlag;
	private  DateFormat dateFormat = new DateFormat();
	
	private FlowMonitor(){
		
	}

	/**
	 * Dropping the instance makes the next getInstance build a fresh monitor with every switch off
	 * and an empty queue.
	 */
	public static void reset() {
		if (instance != null)
			instance = null;
	}

	/**
	 * Get the single instance of this class using synchronized method and check
	 * locking
	 * 
	 * @return
	 */
	public static FlowMonitor getInstance() {
		if (instance == null)
			synchronized (FlowMonitor.class) {
				// Checked again inside the lock so that two threads racing past the first check
				// still create only one monitor.
				if (instance == null)
					instance = new FlowMonitor();
			}
		return instance;
	}

	/*
	 * Add generic application info to the flow
	 */
	private void logInfo(String info) {
		if (enabled) {
			FlowMonitorEntry fma = new FlowMonitorEntry(this, this, 'T', 41);
			StringBuilder sb = new StringBuilder("");

			if (!info.equals("")) {
				sb.append(" >> INFORMATION >> ");
				sb.append(info);
			}
			fma.setInfo(sb.toString());
			queue.enqueue(fma);
		}
	}



	public final void addUpdateEvent(int updateType) {
		if (enabled && flowOperationEnabled) {
			FlowMonitorEntry fma = new FlowMonitorEntry(this, this, 'T', 41);
			// Zero means the update starts; any other value is recorded as its end.
			if(updateType == 0)
				fma.setInfo("Starts Update");
			else
				fma.setInfo("Ends Update");
			queue.enqueue(fma);
		}
	}

	public final void addPrefixSuffix(int prfsfx, int status) {
		if (enabled && taskFlowEnabled) {
			String info = null;
			int type = prfsfx;
			// For example, addPrefixSuffix(1002, 1) enqueues an F entry with id 16 and info Ends
			// Task Suffix; an unlisted code keeps itself as the id and gets no info.
			switch (prfsfx) {
			case 1001:
				info = status == 0 ? "Starts Task Prefix" : "Ends Task Prefix";
				type = 15;
				break;
			case 1002:
				info = status == 0 ? "Starts Task Suffix" : "Ends Task Suffix";
				type = 16;
				break;
			case 1003:
				info = status == 0 ? "Starts Record Prefix" : "Ends Record Prefix";
				type = 15;
				break;
			case 1004:
				info = status == 0 ? "Starts Record Suffix" : "Ends Record Suffix";
				type = 16;
				break;
			}
			FlowMonitorEntry fma = new FlowMonitorEntry(this, this, 'F', type);
			fma.setInfo(info);
			queue.enqueue(fma);
		}
	}

	public final void addControl(int ctrlType,String ctrl,int status){
		addControlEvent(ctrlType, ctrl, status);
	}
	public final void addFlowOperation(Operation op, FlowMode flowMode, Direction flowDirection, boolean isOpStarted) {
		if (!(enabled && flowOperationEnabled))
			return;

		FlowMonitorEntry fma = new FlowMonitorEntry(this, this, 'T', 41);

		StringBuilder buf = new StringBuilder("Flow - ");
		op.appendDescription(buf);
		buf.append(' ');

		// For example, FAST with FORE yields Flow - description (Fast Forward); FAST or STEP with
		// any other direction appends no suffix, and an unknown mode is logged and nothing is
		// enqueued.
		switch (flowMode) {
		case FAST:
			if (flowDirection == Direction.FORE)
				buf.append("(Fast Forward)");
			else
				if (flowDirection == Direction.BACK)
					buf.append("(Fast Backward)");
			break;

		case STEP:
			if (flowDirection == Direction.FORE)
				buf.append("(Step Forward)");
			else
				if (flowDirection == Direction.BACK)
					buf.append("(Step Backward)");
			break;

		case NONE:
			buf.append("(Step Forward)");
			break;

		default:
			AppLogger.getInstance().logErrorWithDump( "FlowMonitorQueue.addFlowFieldOperation unknown flow mode " + flowMode);
			return;
		}

		// A flow step that did not run still gets an entry, marked as not executed.
		if (!isOpStarted)
			buf.append("[Not Executed]");

		fma.setInfo(buf.toString());
		queue.enqueue(fma);
	}

	public void setDataFlag(boolean dataFlag) {
		this.dataFlag = dataFlag;
	}

	public boolean isDataFlag() {
		return dataFlag;
	}

	public final void addControlEvent(int ctrlType, String ctrl, int status) {
		if (!(enabled && taskFlowEnabled))
			return;

		int type = ctrlType;
		String info = null;
		// For example, (1005, Name, 0) records id 18 with info Starts Control Prefix - Name;
		// unlisted codes use the code itself as the id and carry no info.
		switch (ctrlType) {
		case 1005:
			type = 18;
			info = status == 0 ? "Starts Control Prefix - " : "Ends Control Prefix - "; 
			break;
		case 1006:
			type = 19;
			info = status == 0 ? "Starts Control Suffix - " : "Ends Control Suffix - ";
			break;
		case 1007:
			type = 19;
			info = status == 0 ? "Starts Control Verification for Control - " : "Ends Control Verification for Control - ";
			break;
		case 1008:
			type = 119;
			info = status == 0 ? "Starts Variable Change - " : "Ends Variable Change - ";
			break;
		}
		FlowMonitorEntry fma = new FlowMonitorEntry(this, this, 'F', type);
		if (info != null){
			String infoAct = info + ctrl;

			// Only the start of a variable change, code 1008, gets the previous-value reason
			// appended.
			if (type == 119){
				if (status == 0){
					infoAct += " - Reason - Previous value";
				}
			}
			fma.setInfo(infoAct);
		}
		queue.enqueue(fma);
	}

	/*
	 * Add generic application info to the flow
	 */
	public final void addInfo(String info) {
		logInfo(info);
	}

	public final void addEventHandling(String evtdesc, int status) {
		if (!(enabled && taskFlowEnabled))
			return;

		String info = null;
		FlowMonitorEntry fma = new FlowMonitorEntry(this, this, 'F', 20);
 
		// Statuses other than 0 and 1 still enqueue an entry, just without info.
		switch (status) {
		case 0:
			info = String.format("Starts handling event %s", evtdesc);
			break;
		case 1:
			info = String.format("Ends handling event %s", evtdesc);
			break;
		}

		if (info != null)
			fma.setInfo(info);

		queue.enqueue(fma);
	}

	public final boolean setEnabled(boolean enabled) {
		// Returns the previous switch value so a caller can restore it, and keeps the data flag in
		// step with the switch.
		boolean oldValue = this.enabled;
		this.enabled = enabled;
		setDataFlag(this.enabled);
		return oldValue;
	}

	/**
	 * Add debug information to the flow monitor.
	 * 
	 * @param info
	 *          info to add to the flow
	 */
	public final void addDebugInfo(String info) {
		logInfo(info);
	}

	public final void fillData() {

		XmlParser parser = ClientApp.getInstance().getParser();
		int startClosePos, endClose;
		String tmp;

		// The config tag must be self-closing; its attributes are read as alternating key and
		// value tokens and applied to the switches.
		startClosePos = parser.getText().indexOf("/>", parser.getPosition());
		if ((startClosePos != -1) && (startClosePos < parser.getText().length())) {
			// find the end of the tag
			endClose = startClosePos;
			parser.advance(parser.substringFromPos(endClose).indexOf("flwmtr_config") + "flwmtr_config".length());
			try {
				tmp = parser.substringFromPos(endClose);
				ArrayList<String> attributes = XmlParser.tokenize(tmp, "\"");

				AppLogger.getInstance().logDevelopment("in FlowMonitorQueue.FillData: " + SystemUtils.collectionToString(attributes));

				// loop through the attributes and set the appropriate properties
				applyAttributes(attributes);

				// set position to one after the end of the tag
				parser.setPosition(endClose + "/>".length());
				// Success returns here; a missing '/>' or a thrown exception falls through to the
				// out-of-bounds error log.
				return;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		AppLogger.getInstance().logErrorWithDump("in  FlowMonitorQueue.FillData() out of string bounds");
	}

	public final boolean isEmpty() {
		return queue.isEmpty();
	}

	public final void addRecompute(String info) {
		if (enabled && recomputeEnabled) {
			FlowMonitorEntry fma = new FlowMonitorEntry(this, this, 'R', 31);
			fma.setInfo("Recomputes - " + info);
			queue.enqueue(fma);
		}
	}

	public final void addEvent(String event, int status) {
		if (enabled && taskEnabled) {
			FlowMonitorEntry fma = new FlowMonitorEntry(this, this, 'T', 7);
			String info = null;

			// Statuses other than 0, 1 and 2 leave info null, so the entry is written without an
			// info attribute.
			switch (status) {
			case 0:
				info = ">>Starts " + event + " Event";
				break;
			case 1:
				info = "<<Ends Event" + event;
				break;	
			case 2:
				info = "Event was propagated";
				break;
			}
			fma.setInfo(info);
			queue.enqueue(fma);
		}
	}

	public final void appendTo(StringBuilder sb) {
		// Nothing is written, and the queue is left as it is, when it is empty or the data flag is
		// off.
		if (queue.isEmpty() || !isDataFlag())
			return;

		sb.append("\n   <flwmtr_msg>");
		// Each dequeued entry writes one act element, so the queue is empty once the message is
		// closed.
		while (!queue.isEmpty()) {
			FlowMonitorEntry fma = (FlowMonitorEntry)queue.dequeue();
			fma.appendTo(sb);
		}
		sb.append("</flwmtr_msg>");
	}

	@Override
	public final void addTaskModeChange(Long taskId, char m) {
		if (enabled && taskEnabled) {
			FlowMonitorEntry fma = new FlowMonitorEntry(this, this, 'T', 8);

			String info = null;
			// Codes other than M, C, D and E leave info null, which FlowMonitorEntry omits from
			// its output.
			switch (m) {
			case 'M':
				info = new StringBuilder().append("Task Mode Change - ").append("Modify").toString();
				break;

			case 'C':
				info = new StringBuilder().append("Task Mode Change - ").append("Create").toString();
				break;

			case 'D':
				info = new StringBuilder().append("Task Mode Change - ").append("Delete").toString();
				break;
			case 'E':
				info = new StringBuilder().append("Task Mode Change - ").append("Query").toString();
				break;
			}
			fma.setInfo(info);
			queue.enqueue(fma);
		}
	}

	/**
	 * Applies attributes in list order; enabled goes through setEnabled so the data flag follows
	 * it, and unknown keys are only logged.
	 */
	private void applyAttributes(List attributes) {
		// loop through the attributes and set the appropriate properties
		for (int ind = 0; ind < attributes.size(); ind += 2) {
			String key = (String)attributes.get(ind);
			String val = (String)attributes.get(ind + 1);

			AppLogger.getInstance().logDevelopment(key + " value: " + val);

			if (key.equals("task"))
				taskEnabled = XmlParser.toBoolean(val);
			else if (key.equals("taskflw"))
				taskFlowEnabled = XmlParser.toBoolean(val);
			else if (key.equals("recomp"))
				recomputeEnabled = XmlParser.toBoolean(val);
			else if (key.equals("flwop"))
				flowOperationEnabled = XmlParser.toBoolean(val);				
			else if (key.equals("enabled"))
				setEnabled(XmlParser.toBoolean(val));
			else
				AppLogger.getInstance().logErrorWithDump("in FlowMonitorQueue.initElements(): unknown  attribute: " + key);
		}
	}

}
