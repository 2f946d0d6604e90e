/*
 * Describes a scroll for a task as an event with the code 268. The start row goes through
 * appendDitIndex, the field id through appendMagicEvent, the end row through appendFieldId, and
 * the direction as a plain attribute.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class ScrollCommand extends EventCommand {

    private int startRow;
    private int endRow;
    private int direction;

    public ScrollCommand() {
        super(268);
    }

    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendTaskId(getTaskId());
        writer.appendDitIndex(getStartRow());
        writer.appendMagicEvent(getFieldId());
        writer.appendFieldId(getEndRow());
        // The direction is an int with no range check here; when unset it is 0, which is still
        // written.
        writer.appendAttribute("direction", getDirection());
        return writer.getXml();
    }

    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }

    public int getStartRow() {
        return startRow;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public int getEndRow() {
        return endRow;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }
}
