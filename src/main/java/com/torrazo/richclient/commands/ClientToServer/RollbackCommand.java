/*
 * Builds a rollback event with the code 387. A RollbackType chosen before toXml decides whether a
 * rollbackType attribute appears.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class RollbackCommand extends EventCommand {

    private RollbackType rollbackType;

    public RollbackCommand() {
        super(387);
        // Starting at NONE means a command built without calling setRollbackType carries no
        // rollbackType attribute.
        setRollbackType(RollbackType.NONE);
    }

    @Override
    protected String getCommandType() {
        // Adds nothing over the parent; the type string comes from EventCommand.
        return super.getCommandType();
    }

    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendTaskId(getTaskId());
        writer.appendFieldId(getFieldId());

        // Compared by identity, which holds for enum constants. A null type passes this test, and
        // getCode then throws NullPointerException. For CANCEL, the int code is cast back to 'C'.
        if (getRollbackType() != RollbackType.NONE) {
            // the rollback type is written as its character code
            writer.appendAttribute("rollbackType", (char) getRollbackType()
                    .getCode());
        }
        return writer.getXml();
    }

    public void setRollbackType(RollbackType rollbackType) {
        this.rollbackType = rollbackType;
    }

    public RollbackType getRollbackType() {
        return rollbackType;
    }
}
