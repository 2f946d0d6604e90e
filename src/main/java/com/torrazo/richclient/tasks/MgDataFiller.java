/*
 * Reads a server XML response from the application's shared parser and hands each tag to the
 * subsystem that loads it, while keeping one level's tasks, command queues and event queues.
 * fillData reads a tag name, and parseTag handles that tag and moves the parser past it. The loop
 * ends when parseTag returns false, which happens on a null name, on "/xml" or on an unknown tag.
 * When a filler with a nonzero depth loads main programs, they are also copied into the depth-0
 * filler that TaskManager returns. Fillers are chained through parent, and init resets the queues
 * and flags before a filler receives new tasks.
 */
package com.torrazo.richclient.tasks;

import android.util.Xml;

import com.torrazo.ResizableList;
import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.ClientController;
import com.torrazo.richclient.CommandQueue;
import com.torrazo.richclient.ConnectionManager;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.events.Event;
import com.torrazo.richclient.events.Event2;
import com.torrazo.richclient.gui.ComboRichEditor;
import com.torrazo.richclient.gui.TableFormController;
import com.torrazo.richclient.gui.TreeTagHandler;
import com.torrazo.richclient.remote.RemoteCommandProcessorFactory;
import com.torrazo.richclient.runtime.CompMainPrgData;
import com.torrazo.richclient.runtime.HandlersTable;
import com.torrazo.richclient.runtime.RecomputeTable;
import com.torrazo.richclient.security.UserDetails;
import com.torrazo.richclient.util.FlowMonitor;
import com.torrazo.util.AppLogger;
import com.torrazo.util.SystemUtils;
import com.torrazo.richclient.util.XmlHandler;
import com.torrazo.util.Xml.XmlParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MgDataFiller {
  /**
   * Written into outgoing state by appendState through flushTo, and emptied by init.
   */
  private CommandQueue pendingCommands = new CommandQueue();
  /**
   * Filled by transferCommands from the client's command list, drained when a <command> tag
   * arrives, run by executeCommands and emptied by init.
   */
  private CommandQueue commandQueue = new CommandQueue();
  /**
   * Its handlers run once per init cycle through register; removeEvents prunes entries by task.
   */
  private HandlersTable eventQueue = new HandlersTable();
  /**
   * Entries are inserted with a delay by addDelayedEvent and pruned by removeScheduled.
   */
  private HandlersTable scheduledEvents = new HandlersTable();
  /**
   * Every task created from <task> tags at this level, plus main programs copied in from deeper
   * levels; findActiveTask searches only this list.
   */
  private TaskList parsedTasks = new TaskList();
  /**
   * Tasks added through addTask; getTask, findTask, getCurrentTask and the task-count methods read
   * this list, not parsedTasks.
   */
  private TaskList tasks = new TaskList();
  /**
   * Only used to name the document in the unknown-tag error message.
   */
  private final String dataTag = "MGData";
  /**
   * 0 marks the main level: a nonzero depth makes <task> copy main programs to level 0 and stops
   * getCurrentTask from falling back to a main program.
   */
  private int depth;
  private boolean loaded;
  private boolean ready;
  // indicates if the event queue was already registered
  private boolean registered;
  /**
   * Null for the top filler; getRootData follows this link upward.
   */
  private MgDataFiller parent;
  /**
   * Set only by the four-argument constructor, otherwise false.
   */
  private boolean nested;

  /**
   * Installs a new CompMainPrgData on the events manager if none is there yet, so findNextTask and
   * the <compmainprg> tag find a table to use.
   */
  public MgDataFiller(int depth, MgDataFiller parent, boolean isReady) {
    this.depth = depth;
    this.parent = parent;

    if (ClientApp.getInstance().getEventsManager().getCompMainPrgTab() == null) {
      CompMainPrgData mainPrg = new CompMainPrgData();
      ClientApp.getInstance().getEventsManager().setCompMainPrgTab(mainPrg);
    }
    setReady(isReady);
  }

  /**
   * Delegates to the three-argument constructor, then records the nested flag.
   */
  public MgDataFiller(int depth, MgDataFiller parent, boolean isReady, boolean isNested) {
    this(depth, parent, isReady);
    this.nested = isNested;
  }

  /*
   * This method parses the task dataview tag, e.g. <dataview taskid="task1" invalidate="false">
   */
  private boolean parseDataView(XmlParser xmlPrsr) {
    boolean res = false;
    Task task = null;

    // get the text inside dataview tag
    int ind = xmlPrsr.getText().indexOf(">", xmlPrsr.getPosition());
    // The attribute text is the slice from just after the word "dataview" up to the first '>'
    // after the current position; the parser position itself is not moved here.
    int tagNameInd = xmlPrsr.getText().indexOf("dataview",
        xmlPrsr.getPosition())
        + "dataview".length();
    String dataViewXmlTxt = xmlPrsr.getText().substring(tagNameInd, ind);

    // get the value of taskid and invalidate attributes
    boolean isInvalidate = false;
    // Tokens are read in pairs: an attribute name at an even index and its value at the next
    // index.
    ArrayList<String> dataViewVal = XmlParser.tokenize(dataViewXmlTxt, "\"");
    String curTaskId;
    for (int i = 0; i < dataViewVal.size(); i += 2) {
      String attrName = dataViewVal.get(i);
      if (attrName.equals("taskid")) {
        curTaskId = dataViewVal.get(i + 1);

        // check if the value of taskid is an ID of a task that was previously loaded
        task = findTask(curTaskId);

        if (task == null) {
          task = TaskManager.getInstance().getTaskById(curTaskId);
        }
      }
      if (attrName.equals("invalidate")) {
        isInvalidate = XmlParser.toBoolean(dataViewVal.get(i + 1));
        // Reading stops at invalidate, so a taskid placed after it is never looked at and the tag
        // is treated as having no task.
        break;
      }
    }

    // With no task found the method returns false without moving the parser, and parseTag then
    // skips the whole dataview element.
    if (task != null) {
      task.setInvalidate(isInvalidate);
      task.getDataView().fillData();
      // The task's data view reads its records from the parser first; only a task that has already
      // started redraws its view.
      if (task.isStarted())
        task.refreshView(); // the table's lines show the records the server sent
      res = true;
    }

    return res;
  }

  private boolean parseEventsQueueTag(XmlParser xmlPrsr, String tagName) {

    // Returns true for <event> and the opening <eventsqueue> so parseEventsQueue keeps looping;
    // the closing tag, a null name or an unknown tag return false and end that loop.
    boolean res = false;

    if (tagName != null) {
      if (tagName.equals("event")) {
        // The event is built without an editor; a failure while reading it is printed, and the
        // event is still prepared and queued.
        Event2 e = new Event2((ComboRichEditor) null);
        try {
          e.fillData(xmlPrsr, null);
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
        e.prepare();

        e.setTask((Task) null);
        e.setFromServer();
        // Server events go to the tail of the global events manager queue, not to this filler's
        // eventQueue.
        ClientApp.getInstance().getEventsManager().addToTail(e);
        res = true;
      }
      else if (tagName.equals("eventsqueue")) {
        // skip the opening eventsqueue tag and continue parsing its events
        xmlPrsr.setPosition(xmlPrsr.getText().indexOf(">", xmlPrsr.getPosition())
            + 1);
        res = true;
      }
      else if (tagName.equals("/eventsqueue")) {
        // The closing tag is consumed but res stays false, which ends the events-queue loop.
        xmlPrsr.skipPastTagEnd();
      }
      else {
        AppLogger.getInstance()
        .logErrorWithDump("There is no such tag in EventsQueue: " + tagName);
      }

    }
    return res;

  }

  /*
   * This method handles each tag in the correct way. Returns false when parsing should stop.
   */
  private boolean parseTag(XmlParser xmlPrsr, String tagName, TaskEventListener eventListener) {
    // Becomes true after any known tag except "/xml"; false is returned for a null name, "/xml" or
    // an unknown name, and fillData stops at that point.
    boolean res = false;

    if (tagName != null) {

      if (tagName.equals("xml")) {
        // Moves just past the first '>' after the current position, skipping the XML declaration.
        xmlPrsr.setPosition(xmlPrsr.getText().indexOf(">",
            xmlPrsr.getPosition()) + 1);
        /* This is to skip the xml version */
      }
      else if (tagName.equals("dataview")) {
        if (!parseDataView(xmlPrsr)) {
          // An unresolved dataview is dropped by jumping to "/dataview" and past the end of that
          // tag.
          xmlPrsr.setPosition(xmlPrsr.getText().indexOf(
              "/dataview",
              xmlPrsr.getPosition()));
          // skip the data we currently don't need it.
          xmlPrsr.skipPastTagEnd();
        }
      }
      else if (tagName.equals("CompleteDataView")) {
        // get the text inside CompleteDataView tag
        int ind = xmlPrsr.getText().indexOf(">", xmlPrsr.getPosition());
        // Same slicing as parseDataView, but only the first token pair is checked, so taskid must
        // be the first attribute for a task to be found.
        int tagNameInd = xmlPrsr.getText().indexOf("CompleteDataView",
            xmlPrsr.getPosition())
            + "CompleteDataView".length();
        String dataViewXmlTxt = xmlPrsr.getText().substring(tagNameInd, ind);

        Task task = null;

        // get the value of taskid attribute
        ArrayList<String> dataViewVal = XmlParser.tokenize(dataViewXmlTxt, "\"");
        String curTaskId;

        // curTaskId first holds the attribute name, then is overwritten with its value.
        curTaskId = dataViewVal.get(0);
        if (curTaskId.equals("taskid")) {
          curTaskId = dataViewVal.get(1);

          // check if the task by that ID is already loaded:
          if (findTask(curTaskId) != null) {
            task = findTask(curTaskId);
          }
          else {
            task = TaskManager.getInstance().getTaskById(curTaskId);
          }
        }

        int indexOfClosingTag = xmlPrsr.getText().indexOf("</CompleteDataView", xmlPrsr.getPosition());
        // The raw text between the end of the opening tag and "</CompleteDataView" is stored on
        // the task, then the parser steps past the closing tag whether or not a task was found.
        String dataTXT = xmlPrsr.getText().substring(ind + 1, indexOfClosingTag);
        if (task != null) {
          task.setCompleteDataView(dataTXT);
        }
        // set the position for the next search
        xmlPrsr.setPosition(indexOfClosingTag);
        // skip the data we currently don't need it.
        xmlPrsr.skipPastTagEnd();

      }
      else if (tagName.equals("tree")) {
        // The slice runs from the tag start through the end of the closing tree tag, and is
        // re-encoded as UTF-8 bytes for a separate byte parser driven by a TreeTagHandler.
        int startInd = xmlPrsr.getPosition();
        // find the closing tag in the text from the current position
        xmlPrsr.setPosition(xmlPrsr.getText().indexOf("/tree",
            xmlPrsr.getPosition()));
        // skip the data we currently don't need
        xmlPrsr.skipPastTagEnd();
        String tree = xmlPrsr.getText().substring(startInd, xmlPrsr.getPosition());

        try {
          byte[] xmlBuf = tree.getBytes("UTF-8");
          com.torrazo.util.XmlParser parser = new com.torrazo.util.XmlParser(new TreeTagHandler());
          parser.parseBytes(xmlBuf);
        }
        catch (Exception ex) {
          // The outer parser has already moved past the tree element, so after logging, the main
          // loop carries on with the next tag.
          AppLogger.getInstance().logException(ex);
          SystemUtils.printException(ex, System.err);
        }

      }
      else if (tagName.equals("context")) {
        // run over the <context> tag
        int indexOfClosingTag = xmlPrsr.getText().indexOf("/>", xmlPrsr.getPosition());

        // The position ends just after the next "/>"; if none is found, the position is left
        // unchanged.
        if ((indexOfClosingTag != -1) && (indexOfClosingTag < xmlPrsr.getText().length())) {
          xmlPrsr.advance(xmlPrsr.substringFromPos(indexOfClosingTag).indexOf(
              "context")
              + "context".length());
          xmlPrsr.setPosition(indexOfClosingTag + ("/>").length());
        }

      }
      else if (tagName.equals("recompute")) {
        RecomputeTable recomputeTable = new RecomputeTable();
        recomputeTable.fillData();
      }
      else if (tagName.equals("command")) { // <command> tag

        AppLogger.getInstance().logDevelopment(
            "goes to command");
        // A <command> tag drains this filler's own commandQueue.
        commandQueue.drainCommands();

      }
      else if (tagName.equals("language")) { // <language> tag

        AppLogger.getInstance().logDevelopment(
            "goes to language data");
        ClientApp.getInstance().getLanguageData().loadLanguage();

      }
      else if (tagName.equals("kbdmapurl")) { // <kbdmapurl> tag

        AppLogger.getInstance().logDevelopment(
            "goes to keyBoard");
        // SkipRegion
        int ind = ClientApp.getInstance().getParser().getText()
            .indexOf("/>", ClientApp.getInstance().getParser().getPosition());
        ind = ClientApp.getInstance().getParser().getText().indexOf("<", ind);
        // check that there is a '<' after '/>'
        if (ind != -1) {
          ClientApp.getInstance().getParser().setPosition(ind);
        }
        // Skip Region End
        ClientApp.getInstance().getEnvironment().loadCachedFile(tagName);

      }
      else if (tagName.equals("kbdmap")) { // <kbdmap> tag

        AppLogger.getInstance().logDevelopment(
            "goes to keyBoard");
        // Same pattern for kbdmap, colortable and fonttable: the slice from the tag start through
        // the closing tag is passed to the loader as UTF-8 bytes.
        int ind = xmlPrsr.getPosition();
        xmlPrsr.setPosition(xmlPrsr.getText().indexOf("/kbdmap",
            xmlPrsr.getPosition()));
        xmlPrsr.skipPastTagEnd();
        String data = xmlPrsr.getText().substring(ind, xmlPrsr.getPosition());
        try {
          ClientApp.getInstance().getKeyboardTable().load(data.getBytes("UTF-8"));

        }
        catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

      }
      else if (tagName.equals("ColorTblurl")) { // <ColorTblurl> tag

        AppLogger.getInstance().logDevelopment(
            "goes to color");
        try {
          // For the ...url tags, loadCachedFile receives the tag name itself; exceptions are
          // printed, and parsing continues because res still becomes true.
          ClientApp.getInstance().getEnvironment().loadCachedFile(tagName);
        }
        catch (Exception e) {
          e.printStackTrace();
        }

      }
      else if (tagName.equals("colortable")) { // <colortable> tag

        AppLogger.getInstance().logDevelopment(
            "goes to color");
        int ind = xmlPrsr.getPosition();
        xmlPrsr.setPosition(xmlPrsr.getText().indexOf("/colortable",
            xmlPrsr.getPosition()));
        xmlPrsr.skipPastTagEnd();
        String data = xmlPrsr.getText().substring(ind, xmlPrsr.getPosition());
        com.torrazo.unipaas.env.ColorTable colorTable =
            new com.torrazo.unipaas.env.ColorTable(
                ClientApp.getInstance().getEnvironment());

        try {
          colorTable.loadFromBytes(data.getBytes("UTF-8"));

        }
        catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

        // A fresh color table is built for each <colortable> and installed globally; a <fonttable>
        // instead loads into the existing font table.
        com.torrazo.unipaas.DateTimeFormats.setColorTable(colorTable);

      }
      else if (tagName.equals("fontTblurl")) { // <fontTblurl> tag

        AppLogger.getInstance().logDevelopment(
            "goes to font");
        try {
          ClientApp.getInstance().getEnvironment().loadCachedFile(tagName);

        }
        catch (Exception e) {
          e.printStackTrace();
        }

      }
      else if (tagName.equals("fonttable")) { // <fonttable> tag

        AppLogger.getInstance().logDevelopment(
            "goes to font");
        int ind = xmlPrsr.getPosition();
        xmlPrsr.setPosition(xmlPrsr.getText().indexOf("/fonttable",
            xmlPrsr.getPosition()));
        xmlPrsr.skipPastTagEnd();
        String fontTableData = xmlPrsr.getText().substring(ind, xmlPrsr.getPosition());

        try {
          // parse table contents :
          com.torrazo.unipaas.DateTimeFormats.getFontTable()
              .loadFromBytes(fontTableData.getBytes("UTF-8"));

        }
        catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }

      }
      else if (tagName.equals("compmainprg")) { // <compmainprg> tag

        AppLogger.getInstance().logDevelopment(
            "goes to compmainprg");
        ClientApp.getInstance().getEventsManager().getCompMainPrgTab().fillData();

      }
      else if (tagName.equals("eventsqueue")) {

        AppLogger.getInstance().logDevelopment(
            "goes to eventsqueue");
        parseEventsQueue(xmlPrsr);

      }
      else if (tagName.equals("taskURL")) {
        ClientApp.getInstance().processTaskUrl();

      }
      else if (tagName.equals("task")) { // <task> tag

        AppLogger.getInstance().logDevelopment(
            "goes to task");
        // oldSize and newSize bound the tasks appended by this call. For example, with 3 tasks
        // before and 2 loaded, indexes 3 and 4 are checked.
        int oldSize = parsedTasks.getCount();
        parsedTasks.loadTasks(this, eventListener); // this will create the tasks from XML.
        if (depth != 0) { // if not main level mgdata
          // main programs loaded at this level are also copied into the main level mgdata
          int newSize = parsedTasks.getCount();
          MgDataFiller mainLevelMgData = TaskManager.getInstance().getDataFiller(0);
          for (int i = oldSize; i < newSize; i++) {
            Task curTask = parsedTasks.getTask(i);
            if (curTask.isMainProg()) {
              // A main program is copied only if level 0 does not already hold its id, and it goes
              // into both level-0 lists so findActiveTask and getCurrentTask see it there.
              if (mainLevelMgData.parsedTasks.findTask(curTask.getTaskId()) == null) {
                mainLevelMgData.parsedTasks.add(curTask);
                mainLevelMgData.addTask(curTask);
              }
            }
          }
        }

      }
      else if (tagName.equals("env")) { // <env> tag

        AppLogger.getInstance().logDevelopment(
            "goes to environment");
        ClientApp.getInstance().getEnvironment().fillData();

      }
      else if (tagName.equals("flwmtr_config")) { // <flwmtr_config> tag

        FlowMonitor.getInstance().fillData();

      }
      else if (tagName.equals("/xml")) {
        // The closing "/xml" is consumed and false is returned, which ends fillData normally.
        xmlPrsr.skipPastTagEnd();
        return res;
      }
      else if (tagName.equals("userRightsHashCode")) {

        ClientApp.getInstance().fillUserRightsHashCode();
      }
      else if (tagName.equals("userRights")) {
        ClientApp.getInstance().fillUserRights();

      }
      else if (tagName.equals("dbhRealIdxs")) {

        ClientApp.getInstance().fillDbhRealIdxs();

      }
      else if (tagName.equals("globalParamChanges")) { // <globalParamChanges> tag
        AppLogger.getInstance().logDevelopment(
            "applying global params changes from the server (Set/GetParams)");
        ClientApp.getInstance().getGlobalParamsTable().load();
      }
      else if (tagName.equals("globalparams")) {
        AppLogger.getInstance().logDevelopment(
            "processing base64 encoded image of all global params from the server");
        ClientApp.getInstance().fillGlobalParams();
      }
      else if (tagName.equals("cachedFiles")) {
        // Enables the remote cache and steps past this tag's '>'; the closing tag is stepped over
        // the same way, and each <cachedFile> inside is handled on its own.
        RemoteCommandProcessorFactory.getInstance().getCache().setEnabled(true);

        xmlPrsr.setPosition(org.apache.commons.lang3.StringUtils.indexOf(xmlPrsr.getText(),
            ">", xmlPrsr.getPosition())
            + 1);
      }
      else if (tagName.equals("/cachedFiles")) {
        xmlPrsr.setPosition(org.apache.commons.lang3.StringUtils.indexOf(xmlPrsr.getText(),
            ">", xmlPrsr.getPosition())
            + 1);
      }
      else if (tagName.equals("cachedFile")) {
        ClientApp.getInstance().fillCachedFile();
      }
      else if (tagName.equals("envparamurl")) {

        AppLogger.getInstance().logDevelopment(
            "goes to env params name ");
        try {
          ClientApp.getInstance().getEnvironment().loadCachedFile(tagName);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      else if (tagName.equals("environment")) {
        AppLogger.getInstance().logDevelopment(
            "goes to env params name ");
        ClientApp.getInstance().getEnvParamsTable().load();
      }
      else if (tagName.equals("userDetails")) {
        UserDetails.getInstance().fillData();
      }
      else if (tagName.equals("DBHS")) {
        ClientApp.getInstance().getLocalManager().getApplication().getDataSources().loadAllDataSources();
      }
      else if (tagName.equals("databaseUrl")) {
        ClientApp.getInstance().getLocalManager().getApplication().getDatabases().readDatabaseUrl();
      }
      else if (tagName.equals("Databases")) {
        ClientApp.getInstance().getLocalManager().getApplication().getDatabases().loadDatabases();
      }
      else if (tagName.equals("taskDefinitionIdsUrl")) {

        AppLogger.getInstance().logDevelopment(
            "goes to task definition ids");
        ClientApp.getInstance().getLocalManager().getApplication().getApplication().readXmlAttribute(tagName);
      }
      else if (tagName.equals("StartupProgram")) {
        // The parser itself is handed to the current session's sendXml.
        ConnectionManager.currentSession().sendXml(xmlPrsr);
      }
      else if (tagName.equals("ContextID")) {
        // The id is the trimmed text between the tag's '>' and the next '<'. Long.parseLong throws
        // NumberFormatException on non-numeric text, and that exception leaves fillData.
        xmlPrsr.setPosition(xmlPrsr.getText().indexOf(">",
            xmlPrsr.getPosition()) + 1);
        int endIndex = xmlPrsr.getText().indexOf("<", xmlPrsr.getPosition());
        String idStr = xmlPrsr.substringFromPos(endIndex).trim();
        xmlPrsr.setPosition(endIndex);
        xmlPrsr.skipPastTagEnd();

        long id = Long.parseLong(idStr);
        ClientApp.getInstance().setContextId(id);
      }
      else if (tagName.equals("HttpTimeout")) {

        xmlPrsr.setPosition(xmlPrsr.getText().indexOf(">",
            xmlPrsr.getPosition()) + 1);
        int endIndex = xmlPrsr.getText().indexOf("<", xmlPrsr.getPosition());
        String idStr = xmlPrsr.substringFromPos(endIndex);
        xmlPrsr.setPosition(endIndex);
        xmlPrsr.skipPastTagEnd();

        // The value is not trimmed, so Integer.parseInt needs bare digits. Seconds become
        // milliseconds; for example, 30 becomes 30000.
        int timeoutInSeconds = Integer.parseInt(idStr);
        ClientApp.getInstance().setHttpTimeout(timeoutInSeconds * 1000);
      }
      else {
        // An unknown tag is logged with a dump and returns false, so fillData stops at it without
        // consuming it.
        AppLogger.getInstance().logErrorWithDump(
            "There is no such tag name in " + dataTag +
            ", add case to MGData.initInnerObjects and case to while of MGData.FillData  " +
            tagName);
        return res;
      }
      res = true;
    }
    return res;
  }

  /*
   * parse the eventsqueue data.
   */
  private void parseEventsQueue(XmlParser xmlPrsr) {

    // We have several options:
    // 1. eventsqueue tag.
    // 2. closing eventsqueue tag
    // 3. event tag.
    String tagName;
    // Reads one tag name per pass until parseEventsQueueTag returns false.
    while (true) {
      tagName = xmlPrsr.getTagName();
      if (!parseEventsQueueTag(xmlPrsr, tagName))
        break;// no more eventsqueue data
    }
  }

  public final Task getTask(int index) {
    return tasks.getTask(index);
  }

  public final Task findTask(String taskId) {
    // Searches only the addTask list, not parsedTasks.
    return tasks != null ? tasks.findTask(taskId) : null;
  }

  public final void addEvent(Event e) {
    eventQueue.add(e);
  }

  public final void addDelayedEvent(Event e, int delay) {
    // The delay value is passed unchanged to the table's insert.
    scheduledEvents.insert(e, delay);
  }

  /*
   * Parse the xml of the current parser until no more known tags are found
   */
  public final void fillData(TaskEventListener eventsListener) {
    // Tracks whether any flwmtr_config tag appears among the tags read.
    boolean hasFlowMonitorInfo = false;

    XmlParser xmlPrsr = ClientApp.getInstance().getParser();
    String curTagName;

    // The tag name is read before each parseTag call, so the check sees the tag that ends the loop
    // as well.
    do {
      curTagName = xmlPrsr.getTagName();

      if ((curTagName != null) && (curTagName.equals("flwmtr_config"))) {
        hasFlowMonitorInfo = true;
      }

    } while (parseTag(xmlPrsr, curTagName, eventsListener));
    // without 'flwmtr_config' the Flow-Monitor is disabled

    if (!hasFlowMonitorInfo) {
      // A response without flwmtr_config turns the flow monitor off.
      FlowMonitor.getInstance().setEnabled(false);
    }

    AppLogger.getInstance().logDevelopment(
        "MGData.FillData(): THE END of the parsing " + xmlPrsr.getPosition() + " characters");
  }

  public final void addTask(Task aTask) {
    tasks.add(aTask);
  }

  public final void appendState(StringBuilder buf, boolean isDialogOpen) {
    // Pending commands are always flushed into buf; the task list is appended only while a dialog
    // is open.
    if (pendingCommands != null) {
      pendingCommands.flushTo(buf);
    }
    if (isDialogOpen && (tasks != null)) {
      tasks.appendTo(buf);
    }
  }

  /**
   * A merge walk over two ascending Integer lists. Ids only in the message get startTimer, ids
   * only in the local list get startTimerEvent, and matches get neither. Example: message [2,5,7]
   * and local [3,5] give startTimer(2), startTimerEvent(3), a match on 5, then startTimer(7).
   */
  public final void syncTaskIds(ArrayList tasksFromMessage, ArrayList localTasks) {
    int indexOfTaskFromMessage = 0;
    int indexOfLocalTask = 0;

    // both lists are walked in ascending order
    ClientController esm = ClientController.getInstance();
    while ((indexOfTaskFromMessage < tasksFromMessage.size())
        && (indexOfLocalTask < localTasks.size())) {
      // The casts throw ClassCastException if an element is not an Integer.
      if ((Integer) tasksFromMessage.get(indexOfTaskFromMessage) > (Integer) localTasks
          .get(indexOfLocalTask)) {
        esm.startTimerEvent(this, (Integer) localTasks.get(indexOfLocalTask), false);
        ++indexOfLocalTask;
      }
      else if ((Integer) tasksFromMessage.get(indexOfTaskFromMessage) < (Integer) localTasks
          .get(indexOfLocalTask)) {
        esm.startTimer(this, (Integer) tasksFromMessage.get(indexOfTaskFromMessage), false);
        ++indexOfTaskFromMessage;
      }
      else {
        ++indexOfTaskFromMessage;
        ++indexOfLocalTask;
      }
    }
    // tasks left only in the message
    while (indexOfTaskFromMessage < tasksFromMessage.size()) {
      esm.startTimer(this, (Integer) tasksFromMessage.get(indexOfTaskFromMessage), false);
      ++indexOfTaskFromMessage;
    }

    // tasks left only in the local list
    while (indexOfLocalTask < localTasks.size()) {
      esm.startTimerEvent(this, (Integer) localTasks.get(indexOfLocalTask), false);
      ++indexOfLocalTask;
    }
  }

  public final void setReady(boolean ready) {
    this.ready = ready;
  }

  public final boolean getReady() {
    return ready;
  }

  public final Task findActiveTask(int taskTag) {
    // Returns the first main program in parsedTasks whose tag matches, or null if there is none.
    Task theTask = null;
    for (int i = 0; i < parsedTasks.getCount(); ++i) {
      Task locTask = parsedTasks.getTask(i);
      if ((locTask.getTaskTag() == taskTag) && (locTask.isMainProg())) {
        theTask = locTask;
        break;
      }
    }
    return theTask;
  }

  public final void removeTask(Task aTask) {
    // Removing from both lists keeps lookups through findTask and findActiveTask consistent.
    tasks.remove(aTask);
    parsedTasks.remove(aTask);
  }

  public final void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public final boolean getLoaded() {
    return loaded;
  }

  public final Task findNextTask(int taskId) {
    // the next task is the one following taskId in the compmainprg order
    CompMainPrgData tasksOrder = ClientApp.getInstance().getEventsManager().getCompMainPrgTab();
    int newTaskId = tasksOrder.getValue(tasksOrder.indexOfValue(taskId) + 1);
    return newTaskId == -1 ? null : findActiveTask(newTaskId);
  }

  public final void removeEvents(Task theTask) {
    // removes the queued events of theTask's descendants that belong to this mgdata
    for (int i = 0; i < eventQueue.size();) {
      Task locTask = eventQueue.get(i).getTask();
      if (locTask.isDescendantOf(theTask)) {
        if (locTask.getDataFiller() == this) {
          eventQueue.removeAt(i);
        }
        else
          i++;
      }
      else
        i++;
    }
  }

  public boolean getNested() {
    return this.nested;
  }

  public final int getDepth() {
    return depth;
  }

  public final void removeScheduled(Task theTask) {
    // removes the scheduled events of theTask's descendants that belong to this mgdata
    for (int i = 0; i < scheduledEvents.size();) {
      Task tsk = scheduledEvents.get(i).getTask();
      if (tsk.isDescendantOf(theTask)) {
        if (tsk.getDataFiller() == this) {
          scheduledEvents.removeAt(i);
        }
        else {
          i++;
        }
      }
      else {
        i++;
      }
    }
  }

  public final boolean hasPendingDialogs() {
    // Each form is cast to TableFormController; true is returned as soon as one form suppresses
    // refresh and is not disposed.
    int taskCount = getTaskCount();
    TableFormController formController;
    for (int i = 0; i < taskCount; ++i) {
      formController = (TableFormController) getTask(i).getForm();
      if ((formController != null) && formController.isRefreshSuppressed()
          && !formController.isDisposed())
        return true;
    }
    return false;
  }

  public final void register() {
    // The handlers run at most once until init clears registered.
    if ((eventQueue != null) && !registered) {
      eventQueue.runHandlers(this);
      registered = true;
    }
  }

  public final int getTaskCount() {
    return tasks != null ? tasks.getCount() : 0;
  }

  public final CommandQueue getCommandQueue() {
    return commandQueue;
  }

  public final CommandQueue getPendingCommands() {
    return pendingCommands;
  }

  public boolean areTasksFinished() {
    // The result comes from the first non-main task in list order; with only main programs, or no
    // tasks, it is true.
    for (int i = 0; i < tasks.getCount(); i++) {
      Task tsk = tasks.getTask(i);
      if (!tsk.isMainProg())
        return tsk.isFinished();
    }
    return true;
  }

  public final Task getCurrentTask() {
    // Returns the first non-main task. Otherwise, only at depth 0, it returns the last opened main
    // program in list order.
    Task lastOpenedMainProg = null;
    for (int i = 0; i < tasks.getCount(); i++) {
      Task tsk = tasks.getTask(i);
      if (!tsk.isMainProg()) {
        return tsk; // the first task that is not a main program
      }
      if (tsk.isOpened()) {
        lastOpenedMainProg = tsk;
      }
    }
    // only the main level falls back to a main program
    return depth == 0 ? lastOpenedMainProg : null;
  }

  public final HandlersTable getEventQueue() {
    return eventQueue;
  }

  public final HandlersTable getScheduledEvents() {
    return scheduledEvents;
  }

  public final MgDataFiller getParent() {
    return parent;
  }

  /*
   * Prepare a new filler to receive its tasks: empty queues, not loaded yet.
   */
  public final void init() {
    // Both command queues are emptied and loaded and registered reset, so register will run the
    // event handlers again.
    commandQueue.clear();
    pendingCommands.clear();
    setLoaded(false);
    registered = false;
  }

  /*
   * End the work of this filler (the server aborted its task): its timers stop.
   */
  public final void flush() {
    // Stops the timers tied to this filler.
    TimerEventTask.stopTimer(this);
  }

  /*
   * Execute the commands that wait in the queue of this filler.
   */
  public final void executeCommands() {
    // The queue is executed only when it holds commands.
    if (commandQueue.size() > 0) {
      commandQueue.executePending((com.torrazo.richclient.runtime.ValueSetter) null);
    }
  }

  /*
   * The top filler of the chain of parents of this filler.
   */
  public final MgDataFiller getRootData() {
    // Walks parent links up to the filler whose parent is null; a top filler returns itself.
    MgDataFiller root = this;
    while (root.getParent() != null) {
      root = root.getParent();
    }
    return root;
  }

  public final void markLoaded() {
    setLoaded(true);
  }

  public final void transferCommands() {
    // Commands are appended in list order, then the shared list is emptied with setSize(0) so the
    // same commands are not transferred twice.
    ResizableList curClntCmds = ClientApp.getInstance().getClientCommands();
    for (int i = 0; i < curClntCmds.size(); i++) {
      commandQueue.enqueue((Command) curClntCmds.get(i));
    }
    curClntCmds.setSize(0); // clear the transferred commands
  }

  public boolean hasRunningTask() {
    Task currentTask = getCurrentTask();
    // True only for a current task that is not a main program and not finished; at a nonzero
    // depth, only main programs means null and false.
    return ((currentTask != null) && !currentTask.isMainProg() && !currentTask
        .isFinished());
  }

  public int getMaxTaskDepth() {
    // The largest task tag among non-null tasks; it starts at 0, so an empty list or only negative
    // tags give 0.
    int maxTaskDepth = 0;
    for (int idx = 0; idx < tasks.getCount(); idx++) {
      Task curTask = tasks.getTask(idx);
      if (curTask != null) {
        maxTaskDepth = Math.max(maxTaskDepth, curTask.getTaskTag());
      }
    }
    return maxTaskDepth;
  }

}
