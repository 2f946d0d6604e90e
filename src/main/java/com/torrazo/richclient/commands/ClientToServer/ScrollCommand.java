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
        CommandXmlWriter writter = new CommandXmlWriter();
        writter.appendTaskId(getTaskId());
        writter.appendDitIndex(getStartRow());
        writter.appendMagicEvent(getFieldId());
        writter.appendFieldId(getEndRow());
        writter.appendAttribute("direction", getDirection());
        return writter.getXml();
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
