/*
 * Carries a ClassIdKey unit and a count in a DataviewCommand tagged RECOMPUTE_UNIT.
 */
package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.local.data.ViewCommand;
import com.torrazo.richclient.util.ClassIdKey;

/**
 * Database view command
 *
 */
public class RecomputeUnitCommand extends DataviewCommand {
    /**
     * Null until setUnit is called; count defaults to 0.
     */
    private ClassIdKey unit;
    private int count;

    public RecomputeUnitCommand() {
        super();

        setDataviewType(ViewCommand.RECOMPUTE_UNIT);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUnit(ClassIdKey unit) {
        this.unit = unit;
    }

    public ClassIdKey getUnit() {
        return unit;
    }

    public int getCount() {
        return count;
    }
}
