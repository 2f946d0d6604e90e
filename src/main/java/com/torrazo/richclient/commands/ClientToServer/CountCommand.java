/*
 * Sends a count value for a task as an EventCommand with the code 545.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class CountCommand extends EventCommand {

    private int count;

    public CountCommand() {
        super(545);
    }

    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendTaskId(getTaskId());
        // The field id goes out through appendMagicEvent, and the count takes the slot written by
        // appendFieldId; ScrollCommand pairs these calls the same way.
        writer.appendMagicEvent(getFieldId());
        writer.appendFieldId(getCount());
        return writer.getXml();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

}
