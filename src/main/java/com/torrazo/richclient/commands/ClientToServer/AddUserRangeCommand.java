/*
 * Carries a RangeFilter in a DataviewCommand tagged ADD_USER_RANGE; the filter is only stored and
 * returned here.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;
import com.torrazo.richclient.tasks.RangeFilter;

/**
 * Add range filter command
 *
 */
public class AddUserRangeCommand extends DataviewCommand {

    /**
     * Null until setRange is called; it is kept by reference.
     */
    private RangeFilter range;

    public AddUserRangeCommand() {
        super();

        setDataviewType(ViewCommand.ADD_USER_RANGE);
    }

    public void setRange(RangeFilter range) {
        this.range = range;
    }

    public RangeFilter getRange() {
        return range;
    }
}
