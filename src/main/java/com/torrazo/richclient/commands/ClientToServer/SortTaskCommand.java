/*
 * A sort event whose code is supplied by the caller, so subclasses such as SubformSortCommand fix
 * their own. The LocateMode sort info is written only while sorted is false, and keepUserSort
 * appears only when it is true.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.util.LocateMode;

public class SortTaskCommand extends EventCommand {

    private int index;
    private LocateMode sortInfo;
    /**
     * Both flags start false, so by default the sort info is written and keepUserSort is omitted.
     */
    private boolean keepUserSort = false;
    private boolean sorted = false;

    public SortTaskCommand(int eventId) {
        super(eventId);
    }

    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendTaskId(getTaskId());
        writer.appendFieldId(getFieldId());

        // Once setSorted(true) is called the sort info is left out, so the command carries only
        // the task and field ids plus keepUserSort if that flag is set.
        if (!isSorted()) {
            writer.appendRealRefresh(getSortInfo());
        }

        if (isKeepUserSort())
            writer.appendAttribute("keepUserSort", "1");

        return writer.getXml();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSortInfo(LocateMode sortInfo) {
        this.sortInfo = sortInfo;
    }

    public void setKeepUserSort(boolean keepUserSort) {
        this.keepUserSort = keepUserSort;
    }

    public LocateMode getSortInfo() {
        return sortInfo;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public boolean isKeepUserSort() {
        return keepUserSort;
    }

    public int getIndex() {
        return index;
    }

    public boolean isSorted() {
        return sorted;
    }
}
