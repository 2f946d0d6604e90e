package com.torrazo.richclient.events;

import com.torrazo.richclient.ClientApp;
import com.torrazo.richclient.runtime.CompMainPrgData;
import com.torrazo.richclient.runtime.HandlersTable;
import com.torrazo.richclient.tasks.MgDataFiller;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;
import com.torrazo.util.AppLogger;

/**
 * Walks handlers from the last table entry backwards and climbs the task chain. Each getNext call
 * resumes where the previous one stopped.
 */
public class EventHandlerPosition {
    
    private Event2 currentEvent;

    // tasks used while walking up the task chain
    private Task currentTask;
    private Task previousTask;
    private Task rootTask;
    /**
     * 1 = non-parent match, 2 = parent match, 3 = parent global, 4 = non-parent global. The search
     * runs 1, 4, 2, 3.
     */
    private int phase;
    private Task savedTask;
    // search state
    private HandlersTable handlerList;
    /**
     * -1 means the current table was not entered yet, so stepBack starts at its last entry.
     */
    private int index;
    

    /**
     * An empty table yields -1 again, and the loop climbs once more. Returns false once no task is
     * left.
     */
    private boolean stepBack() {
      while (true) {
        if (index < 0)
          index = handlerList.size() - 1;
        else
          index--;
        
        if (index < 0) {
          if (goUpTaskChain())
            continue;
          else
            return false;
        } else
          return true;
      }
    }

    // change the task according to the search phase
    // then bring its handlers
    private boolean goUpTaskChain() {

      MgDataFiller dataFiller = currentTask.getDataFiller();
      int depth = currentTask.getDepth();

      switch (phase) {
        case 1:
        case 2:
          if (!currentTask.isMainProg()) {
            moveUpTask();
            break;
          }

          // For these event types at nonzero depth, a main program hands over to the next task
          // instead of switching phase.
          if ((currentEvent.getType() == Event2.TYPE_PUBLIC || currentEvent.getType() == Event2.TYPE_INTERNAL || currentEvent.getType() == Event2.TYPE_SYSTEM || currentEvent.getType() == Event2.TYPE_USER) && depth != 0){ 
            if (previousTask == null) {
              currentTask = dataFiller.findNextTask(currentTask.getTaskTag());
              if (currentTask == null && depth != 0)
                currentTask = getFirstMainProgram();
            } else {
              currentTask = previousTask.getParentTask();
              previousTask = null;
            }
            currentEvent.setSourceTask((Task)null);
            break;
          }

          // The phase switches to the global search of the same kind: non-parent 1 goes to 4,
          // parent 2 goes to 3.
          if (phase == 1)
            phase = 4;
          else
            phase = 3;

          // continue from the main program
          currentTask = getFirstMainProgram();
          currentEvent.setSourceTask(currentTask);
          if (currentTask == null)
            return false;
          break;
        case 3:
        case 4:
          currentTask =  dataFiller.findNextTask(currentTask.getTaskTag());
          if (currentTask == null) {
              // restart from the root task
              if (phase != 3) {
              phase = 2;
              currentTask = rootTask;
              previousTask = this.savedTask;
            } else
              return false;
          }
          break;
        default:
          AppLogger.getInstance().logErrorWithDump("in EventHandlerPosition.goUpTaskChain() invalid phase: " + phase);
      }

      // now that we have the new task, bring the list of handlers
      if (currentTask != null) {
        handlerList = currentTask.getHandlersTable();
        // A task without a table is skipped by climbing again, once for each such task in a row.
        if (handlerList == null)
          return goUpTaskChain();

        index = -1;
        return true;
      }
      return false;
    }

    // the main program of the first component (the order of the components is in the events manager)
    private Task getFirstMainProgram() {
      CompMainPrgData components = ClientApp.getInstance().getEventsManager().getCompMainPrgTab();
      // With no table, component 0 is used. A negative entry is clamped to 0.
      int ctlIdx = components != null ? components.getValue(0) : 0;
      return TaskManager.getInstance().getMainProgram(ctlIdx < 0 ? 0 : ctlIdx);
    }

    // change the task to its parent
    private void moveUpTask() {
      
      int depth = currentTask.getDepth();
      previousTask = currentTask;
      Task parentTask =currentTask.getParentTask(); //take parent

      // With no parent, or a parent at another depth, the search moves to the main program of this
      // depth.
      if (parentTask == null) {
        currentTask = TaskManager.getInstance().getMainProgram(depth);
      } else {
        // verify that the parent is at same depth
        if (depth != parentTask.getDepth()) {
           currentEvent.setSourceTask(currentTask);
           currentTask = TaskManager.getInstance().getMainProgram(depth);
        }
        else {
          currentEvent.setSourceTask((Task)null);
          currentTask = parentTask;
          }
      }
    }

    // return the next handler that matches the event given to start()
    public Event getNext() {
        Event nextHandler = null;

        // Stays null when start() found no table anywhere.
        if (handlerList == null)
          return null;
          
        if (currentEvent.getType() == Event2.TYPE_INTERNAL && currentEvent.getInternalCode() != 1008) {//handler key
          switch (currentEvent.getInternalCode()) {
          case EventsManager.TASK_PREFIX:
          case EventsManager.TASK_SUFFIX:
          case EventsManager.RECORD_PREFIX:
          case EventsManager.RECORD_SUFFIX:
          case EventsManager.CONTROL_PREFIX:
          case EventsManager.CONTROL_SUFFIX:
          case EventsManager.CONTROL_VERIFICATION:
            // these events are searched only once, from the last handler
            if (index != -1)
              return null;
            index = handlerList.size() - 1;//take last
            for(; index >= 0; index--) {
              Event handler = handlerList.get(index);  
              if (handler.isParentMatch(currentEvent) || handler.isNonParentMatch(currentEvent))
                return handler;
            }
            return null;
          }
        }

        
        // go up until reaching the relevant event
        while (stepBack()) {
          Event handler = handlerList.get(index);

          switch (phase) {
          case 1 :
            if (handler.isNonParentMatch(currentEvent)) {
              return handler;
            }
            break;
            
          case 2 :
            if (handler.isParentMatch(currentEvent)) {
              return handler;
            }
            break;
            
          case 3 :
            if (handler.isParentGlobalMatch(currentEvent)) {
              return handler;
            }
            break;
            
          case 4 :
            if (handler.isNonParentGlobalMatch(currentEvent)) {
              return handler;
            }
            break;
            
          default:
            AppLogger.getInstance().logErrorWithDump("in EventHandlerPosition.getNext() invalid phase: " + phase);
          }
        }
      return nextHandler;
    }  

    // should setup all the data about the event, so that the getNext could work
    public void start(Event2 pEvent) {
        
      currentEvent = pEvent;
      currentTask = pEvent.getTask();
      
      // previousTask is taken only for a main program, and dropped if it is a main program itself.
      if (currentTask.isMainProg()) {
        previousTask = pEvent.getPreviousTask();
        if (previousTask != null && previousTask.isMainProg())
          previousTask = null;
      }
      
      // move to the correct search phase
      if (pEvent.getType() == 'F')
        phase = 2;
      else
        if (pEvent.getType() == 'F')
          phase = 2;
        else
          phase = 1;
         
      rootTask = currentTask;
      // Restored when phase 4 restarts from rootTask.
      savedTask = previousTask;
      handlerList = currentTask.getHandlersTable();
      
      if (handlerList == null) { // in case there is no handlers in the current task
        goUpTaskChain();
      }
      index = -1;
    }

    /**
     * Swaps the event but keeps task, phase and index, so the search resumes from the current
     * position.
     */
    protected Event getNextFor(Event2 pEvent) {
        currentEvent = pEvent;
        return getNext();
    }
}
