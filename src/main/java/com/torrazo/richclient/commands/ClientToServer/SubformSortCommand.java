/*
 * A sort event with the code 432 that names the subform task being sorted.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

/**
 * Represents a subform sort xml
 * 
 * 
 */

public class SubformSortCommand extends SortTaskCommand {

    private String subformTask;
    private boolean subformSorted = false;

    public SubformSortCommand() {
        super(432);
    }

    /**
     * Replaces the parent's building entirely: the sort info is always written whatever isSorted
     * returns, and keepUserSort is never written.
     */
    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendTaskId(getTaskId());
        writer.appendFieldId(getFieldId());
        writer.appendRealRefresh(getSortInfo());
        writer.appendAttribute("subform_task", getSubformTask());

        return writer.getXml();
    }

    public void setSubformTask(String subformTask) {
        this.subformTask = subformTask;
    }

    public void setSubformSorted(boolean subformSorted) {
        this.subformSorted = subformSorted;
    }

    public String getSubformTask() {
        return subformTask;
    }

    public boolean isSubformSorted() {
        return subformSorted;
    }
}
