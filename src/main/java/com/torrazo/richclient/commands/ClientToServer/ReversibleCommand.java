package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

public class ReversibleCommand extends EventCommand {

    private boolean enabled;

    public ReversibleCommand() {
        super(14);
    }

    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writter = new CommandXmlWriter();
        writter.appendTaskId(getTaskId());
        writter.appendFieldId(getFieldId());
        writter.appendAttribute("reversible", "0");
        writter.appendCloseSubformOnly(isEnabled());
        return writter.getXml();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
