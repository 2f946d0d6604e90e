package com.torrazo.richclient.runtime;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.CommandQueue;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskList;
import com.torrazo.richclient.util.FlowMonitor;
import com.torrazo.unipaas.management.gui.PropTable;
import com.torrazo.unipaas.management.tasks.TaskInfo;
import com.torrazo.util.AppLogger;
import com.torrazo.util.XmlParser;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Built from one fld element of a recompute table. On execute it either runs on the client (forms,
 * pending items, inner tasks) or queues a recompute command for the server.
 */
public class Recompute {

	private PropTable controlForm; // may be null, not exists in every recompute
	private PropTable propertiesForm; // may be null, not exists in every recompute
	private DataBuffer currentRecord;
	private ArrayList pendingItems; // items of class LinkElement/DataBuffer/DitUpdater that need update
	private ArrayList tasks;
	private boolean subFormRecomp; // indicates if it's a sub-form recompute
	private boolean hasLinkRecomputes; // indicates if it has links
	private Task task; //task to which recompute refers

	/**
	 * True while the first fld is parsed: that fld names the trigger field and has child elements;
	 * later fld elements name dependent fields.
	 */
	private boolean initial = true;
	public RecomputeMode recomputeBy;


	public DataBuffer getCurrentRecord() {
		return currentRecord;
	}

	public void setCurrentRecord(DataBuffer currentRecord) {
		this.currentRecord = currentRecord;
	}


	public RecomputeMode getRecomputeBy() {
		return recomputeBy;
	}

	public void setRecomputeBy(RecomputeMode recomputeBy) {
		this.recomputeBy = recomputeBy;
	}


	public void setTask(Task task) {
		this.task = task;
		
	}
	
	public Task getTask(){
		return task;
	}
	
	public boolean isServerSide() {
		return getRecomputeBy() != RecomputeMode.CLIENT;
	}
	
	public void recompute(ClientDataView dataView, Task task) {
		com.torrazo.util.Xml.XmlParser xmlParser = ClientApp.getInstance().getParser(); //getting XML parser

		setTask(task);
		initial = true;

		while(initInnerObjects(xmlParser, xmlParser.getTagName(), dataView));
	}	

	private boolean initInnerObjects(com.torrazo.util.Xml.XmlParser xmlParser, String tag, ClientDataView dataView) {
		boolean processed = true;

		if (tag.equals("fld")) {

			// fillField reads initial before it is cleared here, so the first fld looks for ">"
			// and all later ones for "/>".
			if (initial) {
				fillField(xmlParser, dataView);
				initial = false;
			}
			else
				fillField(xmlParser, dataView);
		}
		else if (tag.equals("link")) {
			fillLink(xmlParser, dataView);
		}
		else if (tag.equals("control")) {
			if (controlForm == null)
				controlForm = new PropTable();
			controlForm.fillInnerObjects(getTask());
			// getCurrentRecord is set by the first fld, so a control element must come after it.
			// The record is marked only once, and only when it is repeating and the first property
			// is an expression.
			if (controlForm.getPropCount() > 0 && controlForm.getProp(0).isExpression() && getCurrentRecord().isRepeating() && !getCurrentRecord().hasControlRecompute())
				getCurrentRecord().setControlRecompute(true);
		}
		else if (tag.equals("propertiesForm")) {
			if (propertiesForm == null)
				propertiesForm = new PropTable();
			propertiesForm.fillInnerObjects(getTask());
		}
		else if (tag.equals("/fld")) {
			xmlParser.skipPastTagEnd();
			processed = false; // indicate finish reading fld "properties"
		}
		else if (tag.equals("dcvalues")) {
			// The whole element is parsed separately and the resulting updater is queued like any
			// other pending item.
			String dcvaluesEl = xmlParser.readElement();
			DitXmlHandler dcvaluesHandler = new DitXmlHandler(getTask());
			XmlParser.parseInto(dcvaluesEl, dcvaluesHandler);
			addPendingItem(dcvaluesHandler.getDit());
		}
		else {
			// The unknown tag is left unconsumed for the caller.
			AppLogger.getInstance().logErrorWithDump("There is no such tag in Recompute. Insert else if to Recompute.initInnerObjects for " + tag);
			processed = false;
		}
		return processed;
	}

	/**
	 * @param item currently a DataBuffer, LinkElement or dit updater, which will require to update the server with the changed content after running the Recompute
	 */
	private void addPendingItem(Object item) {
		if (pendingItems == null)
			pendingItems = new ArrayList();
		pendingItems.add(item);
	}
	
	private void fillField(com.torrazo.util.Xml.XmlParser xmlParser,
			ClientDataView dataView) {
		//looking for fld element tag-end
		int index = xmlParser.getText().indexOf(initial ? ">" : "/>", xmlParser.getPosition());
		if ((index != -1) && (index < xmlParser.getText().length())) {
			// After the tag name, the attribute text up to the found end is split on quotes into
			// alternating name and value tokens.
			xmlParser.advance(xmlParser.substringFromPos(index).indexOf("fld") + "fld".length()); //skipping the word fld
			initElements(com.torrazo.util.Xml.XmlParser.tokenize(xmlParser.substringFromPos(index), "\""), dataView);
			// The first fld leaves the parser just past ">" so its children are read next; later
			// ones skip the whole "/>".
			if (initial)
				xmlParser.setPosition(++index); // skip the '>' char
			else
				xmlParser.setPosition(index + "/>".length());
		}
		else
			AppLogger.getInstance().logErrorWithDump("in Command.FillData() out of bounds");

	}

	/**
	 * @param xmlParser parser
	 * @param dataView fill data
	 */
	private void fillLink(com.torrazo.util.Xml.XmlParser xmlParser, ClientDataView dataView)
	{
		//looking for link element tag-end
		int index = xmlParser.getText().indexOf("/>", xmlParser.getPosition());
		if ((index != -1) && (index < xmlParser.getText().length()))
		{
			xmlParser.advance(xmlParser.substringFromPos(index).indexOf("link") + "link".length());
			ArrayList list = com.torrazo.util.Xml.XmlParser.tokenize(xmlParser.substringFromPos(index), "\"");
			// Tokens are read in name/value pairs, so an odd token count makes list.get throw.
			for (int i = 0; i < list.size(); i += 2)
			{
				String name = (String)list.get(i);
				String value = (String)list.get(i + 1);
				if (name.equals("id"))
				{
					LinkElement linkingElement = ((Task) dataView.getTask()).getLinks().getById(com.torrazo.util.Xml.XmlParser.toInt(value));
					addPendingItem(linkingElement);
				}
				else
					AppLogger.getInstance().logErrorWithDump("There is no such tag in Recompute class. Insert case to Recompute.fillLink for " + name);
			}
			xmlParser.setPosition(index + "/>".length());
		}
		else
			AppLogger.getInstance().logErrorWithDump("in Recompute.fillLink() out of bounds");
	}
	
	private void initElements(ArrayList list, ClientDataView dataView) {
		for (int i = 0; i < list.size(); i += 2) {
			String name = (String) list.get(i);
			String value = (String) list.get(i + 1);

			if (name.equals("id")) //record id
			{
				DataBuffer currentRecord = (DataBuffer) dataView.getField(com.torrazo.util.Xml.XmlParser.toInt(value));
				// The first id is the trigger field and gets this recompute attached; later ids
				// are dependents re-initialized now and refreshed on execute.
				if (initial)
				{
					setCurrentRecord(currentRecord); //set current record for the recompute table 
					getCurrentRecord().setRecompute(this);
				}
				else
				{ //need to initialize the record to be updated 
					currentRecord.init();
					addPendingItem(currentRecord);
				}
			} 
			else if (name.equals("recompute_by")) {
				// The code is the first character widened to int. An unmatched code yields null,
				// and null is treated as server side since it is not CLIENT.
				setRecomputeBy(RecomputeMode.fromCode(value.charAt(0)));
			} else if (name.equals("name")) { // name appear in XML but is not used
			} else if (name.equals("sub_form_recomp")) {
				// Only the presence of the attribute counts; its value is ignored.
				subFormRecomp = true;
			} else if (name.equals("has_link_recomputes")) {
				hasLinkRecomputes = true;
			} else {
				AppLogger.getInstance().logErrorWithDump("There is no such tag in Recompute class. Insert case to Recompute.initElements for " + name);
			}
		}
	}

	/**
	 * this method run the recompute object on the client and all affected object additional recomputes and tasks the calculation might affect.
	 * @param clientRec
	 */
	public void execute(ClientRecord clientRec) {
		CommandQueue queue = getTask().getDataFiller().getPendingCommands();
		try
		{				
			// inCompute stays set for the whole run; the finally block clears flags and resets it
			// on every path.
			clientRec.setInCompute(true);

			boolean executeOnServerDirect = false;
			// hasPendingRecomputes is true for any non-sub-form recompute, so a task with
			// sub-tasks always goes to the server here even in client mode.
			if (hasLinkRecomputes || (getTask().hasSubTasks() && hasPendingRecomputes())) {
				executeOnServerDirect = true;
			}

			if (getRecomputeBy() != RecomputeMode.CLIENT || executeOnServerDirect) {
				// Ends true only when both group and call checks return true; true means no
				// recompute command is queued.
				boolean sendToServerOnly = subFormRecomp; // indicates if it's a sub-form recompute
				getTask().setRefreshNeeded(false);
				if (sendToServerOnly) {
					// enforcement for recompute in group levels, 
					// if we need to recompute group levels, then we need to treat it as call task
					if (sendToServerOnly = getTask().checkGroupRecompute(true))
						sendToServerOnly = getTask().checkCallRecompute(true);				
				}
				if (!sendToServerOnly) {					
					((ClientDataView)getTask().getDataView()).getCurrentRecord().setModified(true);
					
					//create run recompute command and send
					queue.enqueue(CommandFactory.createRecomputeCommand(getTask().getTaskId(), currentRecord.getId(), !getTask().hasSubTasks()));

					RemoteCommandProcessorFactory.getInstance().launchWith(PendingWorkState.TASKS_AND_COMMANDS);					
				}

				if (getTask().hasCallRecompute()) // when running a call recompute, run inner-tasks
					recomputeInnerTasks();
				else { // recompute on field change task management
					// processTasks runs only if no task stopped execution; endRecompute runs
					// either way.
					boolean b = runPendingTasks();
					if(b)
						processTasks();
					getTask().endRecompute();
				}
			}
			else {
				try {
					FlowMonitor.getInstance().addRecompute(getCurrentRecord().getName());

					// Properties and control forms are applied before pending items so dependents
					// see the updated properties.
					if (propertiesForm != null)
						propertiesForm.applyToProps(false, false, false);
					if (controlForm != null)
						controlForm.applyToProps(false, false, false);
					if (pendingItems != null) {
						for (int i = 0; i < pendingItems.size(); i++) {
							if (pendingItems.get(i) instanceof DataBuffer) {
								((DataBuffer) pendingItems.get(i)).init(); // the field computed from the changed one
								refreshRecord(((DataBuffer) pendingItems.get(i)), true);
							}
							else if (pendingItems.get(i) instanceof LinkElement) { //including processing the records that are linked to the link
								LinkElement link = (LinkElement) pendingItems.get(i);
								link.processRecord(clientRec);
								ArrayList fieldsRecord = ((FieldsTable)getTask().getDataView().getFieldsTable()).getFieldsOfRecord(link.getId()); //get fields where id exists in the two dimensional field array.					 
								// Flags are set with change tracking switched off; the previous
								// tracking state is restored before the element is refreshed.
								clientRec.setLinkRecompute(true);
								boolean oldRecordsTrackedChanges = clientRec.isTrackingChanges(); //saving old recordsTrackedChanges
								clientRec.setTrackingChanges(false);//indicate that changes should not be tracked
								for (int j = 0; j < fieldsRecord.size(); j++)
								{
									refreshRecord(((DataBuffer) fieldsRecord.get(j)), false); 
									clientRec.setFlag(((DataBuffer) fieldsRecord.get(j)).getId(), (byte) 8);
									clientRec.setFlag(((DataBuffer) fieldsRecord.get(j)).getId(), (byte) 4);
									clientRec.setFlag(((DataBuffer) fieldsRecord.get(j)).getId(), (byte) 16);

									clientRec.setFlag(((DataBuffer) fieldsRecord.get(j)).getId(), ClientRecord.FLAG_MODIFIED);
								}
								clientRec.setTrackingChanges(oldRecordsTrackedChanges); //restoring old records tracked changes
								DataBuffer pendingItemElement = link.getElement();
								if (pendingItemElement != null){
									refreshRecord(pendingItemElement, false); // refreshing data fields	
								}
								clientRec.setLinkRecompute(false); //indicate that changes are no longer on the elements. 
								clientRec.setComputed(true);
							}
							else if (pendingItems.get(i) instanceof DitUpdater) {
								((DitUpdater)pendingItems.get(i)).sendUpdate(getTask(), clientRec);
							}
						}	
					}
					// The client path runs pending sub-tasks too, matching the call-recompute
					// server path.
					recomputeInnerTasks();							
				}
				catch (Exception ex) {
					// Client-side failures are only logged; remaining pending items are skipped.
					AppLogger.getInstance().logErrorWithDump("in Recompute.execute(): " + ex.getMessage());
				}
			}
		}
		finally
		{
			clientRec.clearFlags();
			clientRec.setInCompute(false);
		}
	}

	/**
	 * visually refresh the recomputed record
	 * @param currentRecord
	 */
	private void refreshRecord(DataBuffer currentRecord, boolean saveTrackedValue)
	{
		// Refresh when the buffer repeats, the task is not shown as 'E', or the buffer belongs to
		// another task, and only if it has no temp value.
		if ((currentRecord.isRepeating() || getTask().getDisplayType() != 'E' //no need to disable buffers in data entry (E) when the curr recomputed record is repeating 
				|| currentRecord.getTask() != getTask()) && //in case the buffer is in a different task then the one being recomputed
				!currentRecord.hasTempValue()) // update display value needed only for buffers w/o temp value
		{
			if (saveTrackedValue)
				currentRecord.refreshDisplay(true);
			else
				currentRecord.setValue(currentRecord.getValue(false), currentRecord.isNull(), true, false, false); //no need to change value, just the display needed
			currentRecord.invalidate();
		}
	}

	/**
	 * check if the recompute command needs to be sent to the server
	 * @return
	 */
	private boolean hasPendingRecomputes() {
		// True for any non-sub-form recompute; a sub-form recompute is pending only when
		// collectTasks returns tasks.
		boolean res = !subFormRecomp;
		ArrayList pendingTasks = collectTasks();
		if (pendingTasks.size() > 0)
			res = true;

		return res;
	}

	/**
	 * Returns a list of tasks which need to be processed
	 * @return
	 */
	private ArrayList collectTasks() {
		ArrayList pendingTasks = new ArrayList();
		loadTasks(); //load tasks of cur recompute
		for (Iterator it = tasks.iterator(); it.hasNext();) {
			Task task = (Task) it.next();
			ComboRichEditor taskDit = task.getSubformControl();
			// Runs on every call, including from hasPendingRecomputes. Candidate tasks that are
			// not queued are switched to refresh-only as a side effect.
			if (task.isRecomputeOnChange() && taskDit.checkProperty(312, true) && !task.isActive() && !task.isStarted()) { //run tasks that not in active state.
				taskDit.checkProperty(61, true);
				boolean wasValueChanged = taskDit.isValueChanged();
				if (wasValueChanged || taskDit.checkProperty(472, false)) {
					pendingTasks.add(task); // when the value is changed or display need to be forced even if the value is changed back again 
				}
				else {
					taskDit.setRefreshOnly(true); // send only refresh
				}					
			}
		}
		return pendingTasks;
	}

	/**
	 * one of the pending items of the recompute is a call task.
	 * before we move to the next pending item we recompute all pending tasks.
	 * @return success status
	 */
	private boolean processTasks() {
		loadTasks();
		boolean navigatedToOtherTask = true;
		// The loop stops at the first task whose event sets stop execution; sub-forms are
		// refreshed regardless.
		for (int i = 0; navigatedToOtherTask && i < tasks.size(); i++) {
			Task task = (Task)tasks.get(i);
			ComboRichEditor taskDit = task.getSubformControl();
			if (task.isRecomputeOnChange() && // validate that the task standing on the dit is recompute on field change
					!taskDit.isChangedByUser() &&
					taskDit.checkProperty(312, true) && !task.isActive() && //run task that is not in active task 
					task.canRun()) { //validate that the task is still enabled to run (it might be cancel as a result of previous tasks)
				ClientApp.getInstance().getEventsManager().addInternalEvent((TaskInfo)task, EventsManager.RECORD_SUFFIX);
				navigatedToOtherTask = !ClientApp.getInstance().getEventsManager().getStopExecution();					
			}
		}
		((ClientDataView)getTask().getDataView()).refreshSubforms(); //refresh the tasks that were update

		return navigatedToOtherTask;
	}

	/**
	 * run recompute on change tasks
	 * @return
	 */
	private boolean runPendingTasks() {
		boolean navigatedToOtherTask = true;
		loadTasks();
		// Same filter as processTasks, but the event is handled at once with the prefix instead of
		// being queued.
		for (int i = 0; navigatedToOtherTask && i < tasks.size(); i++) {
			Task task = (Task)tasks.get(i);
			ComboRichEditor taskDit = task.getSubformControl();
			if (task.isRecomputeOnChange() && // validate that the task standing on the dit is recompute on field change
					!taskDit.isChangedByUser() &&
					taskDit.checkProperty(312, true) && !task.isActive() && //run task that is not in active task 
					task.canRun()) { //validate that the task is still enabled to run (it might be cancel as a result of previous tasks)
				ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.RECORD_PREFIX, true);
				navigatedToOtherTask = !ClientApp.getInstance().getEventsManager().getStopExecution();					
			}
		}

		return navigatedToOtherTask;
	}

	/**
	 * runs the pending sub tasks of the recompute task.
	 */
	private void recomputeInnerTasks() {
		if (getTask().hasSubTasks()) {
			ArrayList pendingTasks = collectTasks();
			for (Iterator it = pendingTasks.iterator(); it.hasNext();) {
				Task pendingTask = (Task)it.next();
				getTask().runSubTask(pendingTask, true);
			}			
		}		
	}

	private void loadTasks() {
		// Loaded once per instance and needs the trigger field, so the first fld must be parsed
		// first. Later sub-tasks enter only through addTask.
		if (tasks == null) {
			tasks = new ArrayList();
			TaskList tl = getTask().getSubTasks();
			if (tl != null) {
				for (int j = 0; j < tl.getCount(); j++) {
					Task task = tl.getTask(j);
					if (task.getSubformControl() != null) {
						if (task.dependsOnField(getCurrentRecord().getId())) {
							tasks.add(task);
						}
					}
				}
			}
		}
	}

	/**
	 * Expects tasks to be loaded or added first; tasks is null until then.
	 */
	public void removeTask(Task task) {
		tasks.remove(task);
	}

	public void addTask(Task task) {
		if (tasks == null) {
			tasks = new ArrayList();	
		}
		// Each task is kept at most once.
		if (!tasks.contains(task))
			tasks.add(task);
	}
}
