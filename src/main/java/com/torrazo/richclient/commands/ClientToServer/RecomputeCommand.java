/*
 * Asks for a recompute of one unit of a task. The task id and the recompute unit, written through
 * appendDitIndex, always go out, and ignoreSubformRecompute is added only when its flag is set. It
 * keeps its own task id to satisfy TaskIdentified.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class RecomputeCommand extends XmlCommand implements TaskIdentified {

    private String taskId;
    private int recomputeUnit;
    private boolean ignoreSubform;

    /**
     * Package-private, so only classes in this package create it; the setters must run before
     * toXml.
     */
    RecomputeCommand() {
    }

    @Override
    protected String getCommandType() {
        return "recompute";
    }

    /**
     * Creates the command's attributes xml
     */
    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendTaskId(getTaskId());
        writer.appendDitIndex(getRecomputeUnit());
        if (isIgnoreSubform()) {
            // Absent, rather than written as 0, when the flag is false.
            writer.appendAttribute("ignoreSubformRecompute", "1");
        }
        return writer.getXml();
    }

    public void setRecomputeUnit(int recomputeUnit) {
        this.recomputeUnit = recomputeUnit;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setIgnoreSubform(boolean ignoreSubform) {
        this.ignoreSubform = ignoreSubform;
    }

    public int getRecomputeUnit() {
        return recomputeUnit;
    }

    public boolean isIgnoreSubform() {
        return ignoreSubform;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }
}
