/*
 * An event with the code 14 that always writes reversible="0" for the task and field. The enabled
 * flag, false by default, is passed to appendCloseSubformOnly.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class ReversibleCommand extends EventCommand {

    private boolean enabled;

    public ReversibleCommand() {
        super(14);
    }

    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendTaskId(getTaskId());
        writer.appendFieldId(getFieldId());
        // A fixed value; the enabled flag does not change it.
        writer.appendAttribute("reversible", "0");
        writer.appendCloseSubformOnly(isEnabled());
        return writer.getXml();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
