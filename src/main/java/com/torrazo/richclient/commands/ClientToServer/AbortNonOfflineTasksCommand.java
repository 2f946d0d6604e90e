/*
 * Serializes an XmlCommand of type abortNonOfflineTasks whose only own attribute is
 * shouldPreProcess set to Y. It has no focus-list override, so toXml still appends the focus list.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.prirara.java.elemnts.Holder;

/**
 * Command to abort all tasks that are not offline tasks.
 */
public class AbortNonOfflineTasksCommand extends XmlCommand {

    @Override
    protected String getCommandType() {
        return "abortNonOfflineTasks";
    }

    @Override
    protected String buildAttributes(Holder<Boolean> buildOperator) {
        CommandXmlWriter writer = new CommandXmlWriter();
        writer.appendAttribute("shouldPreProcess", "Y");
        return writer.getXml();
    }
}
