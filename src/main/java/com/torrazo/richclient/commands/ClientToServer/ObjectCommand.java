/*
 * Sends an object event with the code 294: the task id and field id, the object id as the object
 * attribute, and the LocateMode handed to appendRealRefresh.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;
import com.torrazo.util.LocateMode;

public class ObjectCommand extends EventCommand {

    private int objectId;
    private LocateMode objectData;

    public ObjectCommand() {
        super(294);
    }

    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendTaskId(getTaskId());
        writer.appendFieldId(getFieldId());
        // objectId defaults to 0 if setObjectId was never called, and that 0 is still written.
        writer.appendAttribute("object", getObjectId());
        // objectData is null until it is set, and the writer receives it as is.
        writer.appendRealRefresh(getObjectData());
        return writer.getXml();
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setObjectData(LocateMode objectData) {
        this.objectData = objectData;
    }

    public int getObjectId() {
        return objectId;
    }

    public LocateMode getObjectData() {
        return objectData;
    }
}
