/*
 * Holds commands parsed by ServerCommandParser between invocations and decides the order in which
 * they are handled. drainCommands pulls each consecutive "command" element from the ClientApp
 * parser into the queue. executePending moves value commands ahead of pending ones, splits off
 * everything after the first still-pending command, and then repeatedly asks takeNext for the next
 * command carrying the current code. takeNext prefers switch-task commands, resuming from
 * readIndex, which persists across calls, then dialogs, then any command with the code. flushTo
 * writes the queued commands as XML and empties the queue.
 */
package com.torrazo.richclient;

import com.prirara.java.elemnts.SafeCast;
import com.torrazo.ResizableList;
import com.torrazo.richclient.commands.Command;
import com.torrazo.richclient.commands.CommandListener;
import com.torrazo.richclient.commands.ClientToServer.XmlCommand;
import com.torrazo.richclient.commands.ServerToClient.DialogCommand;
import com.torrazo.richclient.commands.ServerToClient.ServerCommandParser;
import com.torrazo.richclient.commands.ServerToClient.SwitchTaskCommand;
import com.torrazo.richclient.commands.ServerToClient.ValueCommand;
import com.torrazo.richclient.runtime.ValueSetter;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskManager;

public class CommandQueue {

    /**
     * Position where the next SwitchTaskCommand scan in takeNext begins; it is kept between calls,
     * wrapped to 0 once it reaches the queue size, and left by the final scan at the place of the
     * returned command, or at the size when nothing matched.
     */
    private int readIndex;

    /**
     * Queue which holds commands between invocations
     */
    private ResizableList commands = new ResizableList();

    /**
     * Consumes one "command" element and returns true; any other tag, or null, returns false,
     * which ends the drainCommands loop.
     */
    private boolean processCommand(String tag) {
        boolean processed = false;

        if (tag != null && tag.equals("command")) {
            Command command = (new ServerCommandParser()).fillData();
            CommandListener itf = (command instanceof CommandListener) ? (CommandListener) command : null;

            // A command that is already cancelled is answered at once with a null value setter and
            // never enters the queue.
            if (itf.isCancelled()) {
                itf.handleResponse(null);
            } else {
                commands.add(itf);
            }
            processed = true;
        }
        return processed;
    }

    /**
     * The loop body is empty because processCommand does the parsing in the condition; it repeats
     * until the parser's current tag is no longer "command".
     */
    public final void drainCommands() {
        do {
            ;
        } while (processCommand(ClientApp.getInstance().getParser().getTagName()));
    }

    public void removeAt(int index) {
        commands.remove(index);
    }

    public final void enqueue(Command cmd) {
        commands.add(cmd);
    }

    public void executePending(ValueSetter valueSetter) {
        // The code is read once and then reset, so all three passes below work against the same
        // code and a later call will not see it again.
        int code = ClientApp.getInstance().getCurrentCode();
        ClientApp.getInstance().resetCurrentCode();
        int firstPendingIndex = -1;

        // First pass: finds the first pending command and moves every ValueCommand found after it
        // to just before it. Example: in [P, X, V] with P pending and V a ValueCommand, V is
        // inserted at 0 giving [V, P, X, V], the old copy now at index 3 is removed, and
        // firstPendingIndex becomes 1 so it still points at P.
        for (int i = 0; i < size(); i++) {
            Command command = get(i);
            CommandListener itf = (command instanceof CommandListener) ? (CommandListener) command : null;

            if (itf.isPending() && firstPendingIndex == -1) {// first pending command
                firstPendingIndex = i;

            } else { // non-pending command

                if (itf instanceof ValueCommand) {// if we have new command and there is pending command in the
                                                  // queue "above" it
                    // we put the new command before the first found pending command
                    if (firstPendingIndex != -1) {
                        commands.add(firstPendingIndex, itf);
                        removeAt(i + 1);
                        firstPendingIndex++;
                    }
                }

            }

        }

        // handle pending commands
        for (int i = 0; i < size(); i++) {
            // Second pass: each command gets the code, and the first one still pending afterwards
            // stays as the last entry while everything after it goes to ClientApp as pending; with
            // five commands and a pending one at index 1, indices 2 to 4 are handed over and the
            // size becomes 2.
            Command command = get(i);
            CommandListener itf = (command instanceof CommandListener) ? (CommandListener) command : null;

            itf.handleCode(code);
            if (itf.isPending()) {
                for (int j = i + 1; j < size(); j++) {
                    ClientApp.getInstance().addPendingCommand(get(j));
                }

                commands.setSize(i + 1);
                break;
            }
        }

        // Third pass: drains the queue through takeNext with the same code; it stops when the
        // queue is empty or when no remaining command carries the code, leaving those commands
        // queued.
        for (;;) {
            if (size() <= 0) {
                break;
            }

            Command command = takeNext(code);
            CommandListener itf = (command instanceof CommandListener) ? (CommandListener) command : null;

            if (itf == null) {
                break;
            }
            // Complete commands are answered here with the caller's value setter; the rest are
            // passed to ClientApp to be executed.
            if (itf.isComplete()) {
                itf.handleResponse(valueSetter);
            } else {
                ClientApp.getInstance().addCommandToExecute(itf);
            }
        }
    }

    /**
     * serialize the command queue and clear it
     */
    public final void flushTo(StringBuilder xmlBuilder) {
        // Every queued command must be an XmlCommand, since it is cast before toXml is called;
        // output follows queue order.
        for (int i = 0; i < commands.size(); i++)
            xmlBuilder.append(((XmlCommand) commands.get(i)).toXml());

        // Clearing after the write means each command is serialized only once.
        clear();
    }

    /**
     * Removes and returns the next command for searchCode, or null when the queue is empty or
     * nothing carries that code. Preference: a SwitchTaskCommand from readIndex onward, then a
     * DialogCommand whose task TaskManager knows, then any command with the code.
     */
    public Command takeNext(int searchCode) {
        int size = size();

        if (size == 0)
            return null;

        // Earlier removals or a scan without a match can leave readIndex at or past the end, so it
        // wraps to the start.
        if (readIndex >= size)
            readIndex = 0;

        for (int i = readIndex; readIndex < size; readIndex++) {
            // search for first SwitchTaskCommand handler... command.
            // if there is none - search for dialog

            SwitchTaskCommand switchTaskCommand = SafeCast.cast(SwitchTaskCommand.class,
                    get(readIndex));
            // Only switch-task commands whose task id does not start with "-" and whose code
            // matches qualify.
            if (switchTaskCommand != null && !switchTaskCommand.getTaskId().startsWith("-")
                    && switchTaskCommand.getCode() == searchCode) {

                // dialog was sent prior to switch task, thus dialog is higher in list than switchTaskCommand

                for (int j = 0; j < readIndex; j++) {
                    // A matching dialog earlier in the queue whose task descends from the switch
                    // command's task is returned first, and the switch command stays queued for a
                    // later call.
                    DialogCommand dialogCommand = SafeCast.cast(DialogCommand.class, get(j));
                    if (dialogCommand != null && dialogCommand.getCode() == searchCode) {
                        Task task = TaskManager.getInstance().getTaskById(dialogCommand.getTaskId());
                        Task parent = TaskManager.getInstance().getTaskById(switchTaskCommand.getTaskId());
                        if ((task != null) && task.isDescendantOf(parent)) {
                            removeAt(j);
                            // The removed dialog sat before readIndex, so stepping back keeps
                            // readIndex on the switch command.
                            readIndex--;
                            return dialogCommand;
                        }
                    }
                }
                removeAt(readIndex);

                // switch task
                int numOfCommand = size();
                // After the switch command is removed, the first command whose task id, with its
                // first character dropped, equals the switch task id is removed as well.
                for (int j = 0; j < numOfCommand; j++) {
                    String message = ((CommandListener) get(j)).getTaskId();
                    if (message != null && message.substring(1).equals(switchTaskCommand.getTaskId())) {
                        removeAt(j);
                        break;
                    }
                }

                return switchTaskCommand;
            }
        }

        for (int j = 0; j < size; j++) {
            DialogCommand dialogCommand = SafeCast.cast(DialogCommand.class, get(j));
            if (dialogCommand != null && dialogCommand.getCode() == searchCode
                    && TaskManager.getInstance().getTaskById(dialogCommand.getTaskId()) != null) {
                removeAt(j);
                return dialogCommand;
            }
        }

        // Last resort scans from the start; readIndex then rests where the returned command was,
        // or at the size when nothing matches.
        for (readIndex = 0; readIndex < size; readIndex++) {
            Command command = get(readIndex);
            CommandListener commandI = (command instanceof CommandListener) ? (CommandListener) command : null;
            if (commandI.getCode() == searchCode) {
                removeAt(readIndex);
                return commandI;
            }
        }
        return null;
    }

    /**
     * reset the command list
     */
    public void clear() {
        commands.clear();
    }

    public final int size() {
        return commands.size();

    }

    public Command get(int i) {
        return (Command) commands.get(i);

    }

    /**
     * Like get, but also removes the command, shifting later entries down one place.
     */
    public Command extractAt(int i) {
        Command command = get(i);
        commands.remove(i);
        return command;

    }

}
