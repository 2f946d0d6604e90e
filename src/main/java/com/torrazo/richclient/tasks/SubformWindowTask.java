package com.torrazo.richclient.tasks;

import com.prirara.java.elemnts.Holder;
import com.prirara.java.elemnts.StringUtils;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.PendingWorkState;
import com.torrazo.richclient.commands.ClientToServer.CommandFactory;
import com.torrazo.richclient.commands.ClientToServer.CountCommand;
import com.torrazo.richclient.data.ClientDataView;
import com.torrazo.richclient.data.ClientRecord;
import com.torrazo.richclient.data.DataBuffer;
import com.torrazo.richclient.data.FieldsTable;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.EventInfo;
import com.torrazo.richclient.events.EventsManager;
import com.torrazo.richclient.exp.ExpressionEvaluator;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.local.data.DataAccess;
import com.torrazo.richclient.local.data.ViewCommand;
import com.torrazo.richclient.runtime.Argument;
import com.torrazo.richclient.runtime.ExpressionList;
import com.torrazo.richclient.util.Scope;
import com.torrazo.unipaas.DateTimeFormats;
import com.torrazo.unipaas.gui.ControlType;
import com.torrazo.unipaas.gui.SubformType;
import com.torrazo.unipaas.gui.WindowType;
import com.torrazo.unipaas.management.data.RowAction;
import com.torrazo.unipaas.management.gui.Control;
import com.torrazo.unipaas.management.gui.GuiMarker;
import com.torrazo.unipaas.management.tasks.BaseTask;
import com.torrazo.unipaas.management.tasks.TaskInfo;
import com.torrazo.util.DataType;
import com.torrazo.util.ExitStatus;
import com.torrazo.util.MessageKeys;
import com.torrazo.util.SystemUtils;
import com.torrazo.util.TransactionMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SubformWindowTask extends TaskHandler {
  /**
   * Shared by all instances. generateId increments before returning, so the first id is
   * "1000000001".
   */
  protected static long idCounter = 1000000000L;
  
  private static HashSet createWindowTypeSet()
  {
    HashSet set = new HashSet();
    set.add(WindowType.SDI);
    set.add(WindowType.CHILD_WINDOW);
    set.add(WindowType.FLOATING);
    set.add(WindowType.MODAL);
    set.add(WindowType.TOOL);
    set.add(WindowType.FIT_TO_MDI);
    set.add(WindowType.MDI_CHILD);
    set.add(WindowType.MDI_FRAME);
    return set;
  }
  
  //**************************************************************************************
  /**
   * Check if the window type is one of the window types a subform window task can run in
   * 
   * @return true if the window type is in the supported set
   */
  static boolean isMdiWindowType(WindowType windowType)
  {
    // Every type in the set passes, not only the MDI ones: SDI, floating, modal and tool windows
    // also return true.
    return createWindowTypeSet().contains(windowType);
  }
  
  //**************************************************************************************
  /**
   * Return true if specified control is subform.
   * 
   * @return whether specified control is subform
   */
  boolean isSubformControl(Control control)
  {
    // The first test requires the subform control type and a property 156 code other than
    // CTRL_SUBFORM_NONE.
    boolean ret = (control.getType() == ControlType.CTRL_TYPE_SUBFORM && SubformType.fromCode(control.getProperty(156)
        .getIntValue()) != SubformType.CTRL_SUBFORM_NONE);
    
    // Hidden controls, and controls where checkProperty(472, false) is true, keep the first
    // result. Otherwise the control also needs no data binding, no subform source and a non-empty
    // property 61.
    if (ret && !control.isHiddenControl() && !control.checkProperty(472, false))
    {
      Property task = control.getProperty(61);
      ret = !control.hasDataBinding() && control.getSubformSource(false) == null && !task.isEmpty();
    }
    
    return ret;
  }
  
  //************************************************************************************/
  // Reset the data rows of the specified task
  //************************************************************************************/
  private void resetSubformData(Task task)
  {
    // A task without a data task has no rows to reset.
    if (task.getDataTask() != null)
    {
      FieldsTable fieldsTab = task.getDataTask().getDataView().getFieldsTable();
      
      // Reset data rows for the task.
      int[] rows = task.getRowIndices();
      // Each row index names a buffer in the data task's fields table, and each of those buffers
      // is reset for this task.
      for (int rowIndex : rows)
      {
        DataBuffer buffer = (DataBuffer) fieldsTab.getField(rowIndex);
        buffer.resetForTask(task);
      }
    }
  }
  
  // ************************************************************************************
  /**
   * Checks type of the task's window/form.
   * 
   * @return task's scope
   */
  private Scope checkWindowType(Task task)
  {
    // A task without a form passes this check.
    Scope scope = Scope.instance;
    
    if (task.getForm() != null)
    {
      WindowType windowType = task.getForm().getWindowType();
      boolean isMdiWindow = isMdiWindowType(windowType);
      // The task at position 0 of the task manager is treated as the root task.
      Task rootTask = TaskManager.getInstance().getTaskAt(0);
      // Types in the set pass, except FIT_TO_MDI and MDI_CHILD, which also need a root task at
      // position 0 that exists and is hidden.
      if (isMdiWindow)
      {
        // Fit To MDI and MDI Child subforms need a root task whose window is hidden
        if ((windowType == WindowType.FIT_TO_MDI || windowType == WindowType.MDI_CHILD) && (rootTask == null || !rootTask.getHidden()))
          scope = new Scope(MessageKeys.dnErrMdiFrameIsnotOpened);
      }
      else
      {
        // Unsupported window type
        scope = new Scope(MessageKeys.ditdefStrErrWindowType);
      }
    }
    return scope;
  }
  
  //************************************************************************************
  /**
   * Sends Count command for all subform controls
   */
  private void sendSubformCommands(Task task)
  {
    // Commands are queued only for subform controls that have no subform task yet. Each one sets
    // the pending state to ONLY_COMMANDS.
    SubformControlFilter filter = new SubformControlFilter(this);
    ArrayList subformControls = task.getForm().getControls().filterControls(filter);
    
    for (Object obj : subformControls)
    {
      // Each accepted control is cast to ComboRichEditor; a control of another class throws
      // ClassCastException.
      ComboRichEditor ctrl = (ComboRichEditor) obj;
      if (ctrl.getSubformTask() == null)
      {
        CountCommand countCommand = CommandFactory.createCountCommand(task.getTaskId(), ctrl.getControlId());
        task.getDataFiller().getPendingCommands().enqueue(countCommand);
        task.setPendingWork(PendingWorkState.ONLY_COMMANDS);
      }
    }
  }
  
  //************************************************************************************
  //return true in case the specified task can be activated (called from inside WindowFilter).
  //************************************************************************************
  final boolean canStart(Task task)
  {
    // WindowFilter uses this to find the task that openSubform attaches the control to.
    return (!task.isStarted() && !task.isProgramMode());
  }
  
  //************************************************************************************
  /**
   * Get the taskId of the child task selected by the event info.
   * 
   * @param parentTask
   * @param encodedPath
   * @param eventInfo
   * @return the child task's id
   */
  @Override
  public String resolveTaskId(Task parentTask, String encodedPath, EventInfo eventInfo)
  {
    // The event's task index selects among parentTask's children; encodedPath is not used.
    Task childTask = parentTask.getChildTask(eventInfo.getTaskIndex());
    
    return childTask.getTaskId();
  }
  
  // Generates the next id
  @Override
  public String generateId(String inProgramId)
  {
    idCounter++;
    return Long.toString(idCounter);
  }
  
  //************************************************************************************ */
  //copy the value of the target DataBuffer back into the source DataBuffer
  //************************************************************************************ */
  void copyValue(DataBuffer target, DataBuffer source)
  {
    // The target value is converted from the target's data type to the source's, then compared and
    // written back. An unchanged target is never copied.
    String targetValue = Argument.convertValue(target.getValueAsString(false), target.getDataType(), source.getDataType());
    // Copy only if the target was changed and its value differs from the source value
    if (target.isChanged() && //
        !ExpressionEvaluator.evaluate(targetValue, target.getRawValue(), target.getDataType(), source.getValueAsString(false), source.getRawValue(),
            source.getDataType()))
    {
      source.setValue(targetValue, false, true, true, false);
      source.refreshValue();
    }
  }
  
  //************************************************************************************
  /**
   * Set the parent task when the task has its parent flag set.
   */
  @Override
  public void prepareTask(Task task)
  {
    // Set reference to parent task
    if (task.hasToolkitParentFlag())
      task.setParentTask((BaseTask) task.getParentTask());
  }
  
  //************************************************************************************
  //format value of DataBuffer using the task's format
  //************************************************************************************
  @Override
  public void formatBuffer(Task task, DataBuffer buffer)
  {
    // With format index 0 or no buffer, nothing is formatted.
    if (task.getFormatIndex() == 0 || buffer == null)
      return;
    
    DataType temporalType = DataType.NONE;
    
    // Only blob vectors pass their blob type; every other type passes NONE.
    if (buffer.getDataType() == DataType.BLOB_VECTOR)
      temporalType = buffer.getBlobType();
    
    // formatValue reports success through the holder. Its returned string is used only when the
    // flag is true.
    Holder<Boolean> displayFormatSuccessfullyHolder = new Holder<Boolean>(false);
    
    String value = task.formatValue(task.getFormatIndex(), buffer.getDataType(), buffer.getFieldIndex(), false, temporalType, true, displayFormatSuccessfullyHolder);
    
    if (displayFormatSuccessfullyHolder.value)
      buffer.setValue(value, false, true, true, false);
    else
    {
      // display format failed: clear the buffer value and mark it as not modified
      buffer.clearValue(true, true);
      buffer.setModified(false);
    }
    
    // Runs on both paths, so a cleared value is refreshed as well.
    buffer.refreshValue();
  }
  
  //************************************************************************************
  //Sets the task's arguments
  //************************************************************************************
  @Override
  public void setArguments(Task task, ExpressionList arguments)
  {
    task.setArguments(arguments);
  }
  
  //************************************************************************************
  // Open the subform control in the only task that can be started.
  //************************************************************************************
  @Override
  public void openSubform(Task task, ComboRichEditor control)
  {
    // Filter selecting the tasks that can be started
    WindowFilter hiddenTasksFilter = new WindowFilter(this);
    
    // Get the list of tasks that can be started (there should be only 1).
    List tasks = TaskManager.getInstance().findTasks(hiddenTasksFilter);
    // An empty list makes get(0) throw IndexOutOfBoundsException; with several startable tasks,
    // the first one found is used.
    SystemUtils.traceFlag("Only 1 subform can be opened each time", tasks.size() == 1);
    
    Task subformTask = (Task) tasks.get(0);
    control.setTaskId(subformTask.getTaskId());
    
    // Attach the control to the subform task.
    subformTask.setSubformControl(control);
  }
  
  //************************************************************************************
  //Sync the buffers of the rows that belong to the task to refresh
  //************************************************************************************
  @Override
  public void syncData(Task activeTask, Task taskToRefresh)
  {
    // Row indices of taskToRefresh are looked up in the active task's fields table.
    FieldsTable fieldsTable = activeTask.getDataView().getFieldsTable();
    // With no task to refresh, or no row indices, nothing is synced.
    if (taskToRefresh != null && taskToRefresh.getRowIndices() != null)
    {
      // sync row that belongs to taskToRefresh
      int[] rowsIndexes = taskToRefresh.getRowIndices();
      
      for (int rowIndex : rowsIndexes)
      {
        DataBuffer buffer = (DataBuffer) fieldsTable.getField(rowIndex);
        
        buffer.syncTask(taskToRefresh);
      }
    }
  }
  
  //************************************************************************************
  // Set window UI state
  //************************************************************************************
  @Override
  public void setWindowState(Task task, boolean ownerWindowIsHidden)
  {
    TableFormController form = (TableFormController) task.getForm();
    if (form != null)
    {
      // The form is detached, the active flag is set, and then the form is reattached, so it is
      // attached again under the new state.
      DateTimeFormats.getRegistry().detachForm(form);
      DateTimeFormats.setActive(ownerWindowIsHidden);
      DateTimeFormats.attachForm(form);
    }
  }
  
  //************************************************************************************
  // set/clear the lock unless the task is loaded
  //************************************************************************************
  @Override
  public void lockTask(Task task, boolean lock, boolean force)
  {
    // The lock of a loaded task is never changed here.
    if (task.isLoaded())
      return;
    
    super.lockTask(task, lock, force);
  }
  
  @Override
  public boolean canHandle(int rsp)
  {
    // Every response code is accepted.
    return true;
  }
  
  /**
   * Return true if specified event is subform event
   * 
   * @param event
   * @return
   */
  @Override
  public boolean isSubformEvent(Event event)
  {
    // Only events of type 'I' whose code is SUBFORM_REFRESH qualify.
    return event.getEventType() == 'I' && event.getEventCode() == EventsManager.SUBFORM_REFRESH;
  }
  
  /**
   * Update modal state
   * 
   * @param task
   */
  void updateModalState(Task task)
  {
    // A nested filler is always ready, and its form becomes modal. Otherwise the ready flag is set
    // from the window type only for an unloaded task with a form, and is left unchanged in every
    // other case.
    MgDataFiller dataFiller = task.getDataFiller();
    // A nested task is always modal
    if (dataFiller.getNested())
    {
      dataFiller.setReady(true);
      if (task.getForm() != null)
        task.getForm().setWindowType(WindowType.MODAL);
    }
    else
    {
      // If the window was opened as modal, set the task UI as modal
      if (!task.isLoaded() && task.getForm() != null)
        dataFiller.setReady((task.getForm().getWindowType() == WindowType.MODAL) ? true : false);
    }
  }
  
  // ************************************************************************************
  /**
   * Flush the task's data view when the task uses data.
   * 
   * @param task
   */
  @Override
  public void flushData(Task task)
  {
    // Tasks that do not use data are skipped; the container is cast to ClientDataView.
    if (task.isUsingData())
      ((ClientDataView) task.getDataContainer()).flush();
  }
  
  //************************************************************************************
  /**
   * Assign arguments to task's dataView, copying each non-skipped argument into the next dirty buffer.
   *
   * @param task
   * @param arguments
   */
  @Override
  public void assignArguments(Task task, ExpressionList arguments)
  {
    int argNum = 0;
    FieldsTable fieldsTable = task.getDataView().getFieldsTable();
    
    // A null argument list counts as zero arguments, so nothing is assigned.
    int nArgs = arguments != null ? arguments.getSize() : 0;
    boolean editable = ((ClientDataView) task.getDataContainer()).isEditable();
    
    if (nArgs > 0)
    {
      // Scans from the first index up to, not including, the last; e.g. first 2 and last 5 visit
      // 2, 3 and 4.
      int idx = ((ClientDataView) task.getDataContainer()).getFirstIndex();
      int end = ((ClientDataView) task.getDataContainer()).getLastIndex();
      // prepare buffers per passed arguments
      while (idx < end && argNum < nArgs)
      {
        DataBuffer destBuff = ((DataBuffer) fieldsTable.getField(idx));
        // Only buffers dirty for the editable state take an argument; other buffers are passed
        // over without advancing argNum.
        if (destBuff.isDirtyFor(editable))
        {
          Argument arg = arguments.getItem(argNum);
          // A skipped argument, or one with no data field, still uses up its position, so later
          // arguments keep their order.
          ++argNum;
          if (!arg.isSkip())
          {
            DataBuffer sourceBuff = arg.getDataField();
            if (sourceBuff != null)
            {
              // The task's buffer is the target and the argument's field is the source, so a
              // changed task value is written back into the argument's field.
              copyValue(destBuff, sourceBuff);
            }
          }
        }
        ++idx;
      }
    }
  }
  
  //************************************************************************************
  // begin the task and notify the server
  //************************************************************************************
  @Override
  public Scope beginTask(Task task)
  {
    Scope scope = super.beginTask(task);
    // The task-prefix event and the subform state happen only when the base begin returns a root
    // scope.
    if (scope.isRoot())
    {
      ClientApp.getInstance().getEventsManager().handleInternalEvent((TaskInfo) task, EventsManager.TASK_PREFIX);
      task.setSubformState(true);
    }
    return scope;
  }
  
  //************************************************************************************
  /**
   * Return the data access of the task's data context.
   */
  @Override
  public DataAccess getDataAccess(Task task)
  {
    // Always returns the local access, whatever the router's use-local setting is.
    return task.getDataAccessRouter().getLocalAccess();
  }
  
  //************************************************************************************
  /**
   * Resolve task reference for subform task.
   * 
   * @param task
   */
  @Override
  public void resolveTaskRef(Task task)
  {
    // A null reference or an empty value leaves the task id as it is. Otherwise the id is replaced
    // first, and the rows are reset afterwards.
    if (task.getTaskReference() != null && !StringUtils.isNullOrEmpty(task.getTaskReference().getValue()))
    {
      task.setTaskId(task.getTaskReference().getValue());
      resetSubformData(task);
    }
  }
  
  //************************************************************************************
  // Change the task's mode (on runtime direction).
  //************************************************************************************
  @Override
  public Scope changeMode(Task task)
  {
    // The old mode is read before property 197 is refreshed and validated, so a change can be
    // detected afterwards.
    char oldMode = task.getDisplayType();
    task.getProperty(197).refresh();
    
    Scope scope = validateMode(task);
    
    // If the mode was changed, propagate it to the current record
    ClientRecord record = ((ClientDataView) task.getDataContainer()).getCurrentRecord();
    // The record changes even when validateMode returned an error scope. 'C' enables editing and
    // marks the record as an insert; any other new mode disables editing and sets RowAction.NONE.
    if (oldMode != task.getDisplayType() && record!=null){

      if (task.getDisplayType() == 'C')
      {
        record.enableEdit();
        record.setMode(RowAction.INSERT);
      }
      else
      {
        record.disableEdit();
        record.setMode(RowAction.NONE);
      }
    }
    
    return scope;
  }
  
  // ************************************************************************************
  /**
   * Begins the activity of the task. After the state check passes, super startTask is called.
   *
   * @return task's scope
   */
  @Override
  public Scope startTask(Task task)
  {
    Property.applyProperty(task, 207);
    Property.applyProperty(task, 619);
    Scope scope = task.checkState();
    if (scope.isRoot())
    {
      // Each step runs only while the scope is still root. The first non-root scope is returned
      // and every later step is skipped.
      addMarker(task, 303, new GuiMarker());
      // Apply parent's placement.
      if (task.getParentRow() != null)
        ((TableFormController) task.getForm()).setParentRow(task.getParentRow());
      scope = checkWindowType(task);
      if (scope.isRoot())
      {
        // the task's data view: its tables are opened and prepared, its first records fetched once the form is open
        task.getDataAccessRouter().setUseLocal(task.isVirtualTable(0)); // its records are written to its local table
        // setUseLocal has to run before INIT because every view command passes through the same
        // router. INIT, PREPARE, super.startTask and FIRST_CHUNK must stay in this order.
        scope = executeViewCommand(task, ViewCommand.INIT);
        if (scope.isRoot())
          scope = executeViewCommand(task, ViewCommand.PREPARE);
        // Call super startTask to continue with the start task logic
        if (scope.isRoot())
          scope = super.startTask(task);
        if (scope.isRoot())
          scope = executeViewCommand(task, ViewCommand.FIRST_CHUNK);
        if (scope.isRoot())
        {
          // Update modality state
          updateModalState(task);
          
          task.clearErrors();
          task.clearFocus();
          
          task.refreshView();
          task.refreshDisplay();
          
          // Update the transaction mode only if the property exists
          Property transactionMode = task.getProperty(604);
          if (transactionMode != null)
          {
            // Only the first character is decoded, and an empty value throws. Every mode other
            // than NONE is stored back as PHYSICAL.
            TransactionMode tranProp = TransactionMode.fromCode(transactionMode.value.charAt(0));
            tranProp = (tranProp == TransactionMode.NONE) ? TransactionMode.NONE : TransactionMode.PHYSICAL;
            task.setProperty(604, String.valueOf((char) tranProp.getCode()));
          }
          
          Property.applyProperty(task, 592);
          Property.applyProperty(task, 446);
          Property.applyProperty(task, 465);
        }
      }
    }
    return scope;
  }
  
  // a command of the task's data view, carried out by the task's data access
  private Scope executeViewCommand(Task task, ViewCommand type)
  {
    return task.getDataAccessRouter().executeCommand(CommandFactory.createDataviewCommand(task.getTaskId(), type));
  }
  
  // ************************************************************************************
  // Executes the shutdown of the task
  // ************************************************************************************
  @Override
  public void finishTask(Task task)
  {
    ((ClientDataView) task.getDataContainer()).finish();
    // The data view is finished before the base shutdown runs.
    super.finishTask(task);
  }
  
  @Override
  public void clearSubformState(Task task)
  {
    task.setSubformState(false);
  }
  
  // ************************************************************************************
  /**
   * A subform window task is never deferred.
   * 
   * @return false
   */
  @Override
  public boolean isDeferred(Task task)
  {
    return false;
  }
  
  //************************************************************************************/
  // Used to release forms objects
  //************************************************************************************/
  @Override
  public void releaseForm(Task task)
  {
    TableFormController form = (TableFormController) task.getForm();
    if (form != null)
      DateTimeFormats.releaseForm(form);
  }
  
  //************************************************************************************
  /**
   * Starts the task in its current row
   *
   * @param task
   */
  @Override
  public void executeTask(Task task)
  {
    // Tasks without a form, or in program mode, use the base execution.
    if (task.getForm() == null || task.isProgramMode())
      super.executeTask(task);
    else
    {
      ((TableFormController) task.getForm()).setReloading(true);
      task.setPhase(TaskPhase.FIRST_TIME);
      // Pending events are flushed before the record-prefix event is raised.
      ClientApp.getInstance().getEventsManager().flushPending();
      ClientApp.getInstance().getEventsManager().handleInternalEvent(task, EventsManager.RECORD_PREFIX, task.isLoaded());
      // Continue only when no requests are pending
      if (!ClientApp.getInstance().getEventsManager().getStopExecution())
      {
        task.setRunning(true);
        // send Count command for the subform controls
        sendSubformCommands(task);
        // Activate the form if loaded
        if (task.isLoaded())
        {
          task.getForm().activate();
          ClientApp.getInstance().getEventsManager().handleInternalEvent((TaskInfo) task, EventsManager.RECORD_SUFFIX);
        }
      }
      // The phase moves to SET_FOCUS and the request is finished whether or not execution was
      // stopped.
      task.setPhase(TaskPhase.SET_FOCUS);
      
      ClientApp.getInstance().getEventsManager().finishRequest();
    }
  }
  
  // ***************************************************************************************
  // send cancel task for the specified task.
  // ***************************************************************************************
  @Override
  public void cancelTask(Task task)
  {
    ClientApp.getInstance().getEventsManager().handleInternalEvent(task, 33, true);
  }
  
  // ***************************************************************************************
  // return the owner task of the current transaction, or the task itself when there is none.
  // ***************************************************************************************
  @Override
  public Task resolveTarget(Task task)
  {
    // Uses the task that owns the router's current transaction; with no transaction, the task
    // itself is used.
    Task returnTask = task.getDataAccessRouter().getTransaction() != null ? (Task) task.getDataAccessRouter().getTransaction().getTask()
        : task;
    return returnTask;
  }
  
  /**
   * Validate task's changed mode.
   * 
   * @return Scope.instance if the new mode is okay.
   */
  Scope validateMode(Task task)
  {
    Scope scope = Scope.instance;
    // Applied first, so the loaded check below reads the property's current value.
    Property.applyProperty(task, 197);
    if (task.isLoaded())
    {
      // A loaded task whose mode property is 'P' gets a pending update
      String tm = task.getProperty(197).value;
      // Only the first character is tested; an empty value throws StringIndexOutOfBoundsException.
      if (tm.charAt(0) == 'P')
        task.setPendingUpdate(true);
    }
    char taskMode = task.getDisplayType();
    // Check for mode propagation
    if (taskMode == 'P')
    {
      // Take the parent's display mode
      taskMode = (task.getParentTask()).getDisplayType();
      // A parent in mode 'P' is not followed further, and a task with no parent throws here. The
      // type taken from the parent stays set even if it fails the validity check.
      task.setDisplayType(taskMode);
    }
    // Check if the new mode is allowed
    if (!task.isValidDisplayType(taskMode))
      scope = new Scope(MessageKeys.rtStrModeNotallowed);
    else
    {
      // Update the task's input mode
      task.setInputMode(taskMode);
      // Set the enabled property unless the task is read-only
      if (!task.isReadOnly())
        task.setProperty(206, (taskMode == 'D') ? "0" : "1");
    }
    return scope;
  }
}
