/*
 * Outcome of one compute step, exposed through the ScopeBase interface: isRoot means no error, the
 * name is the error constant and the value is that constant's name string.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.util.ScopeBase;

public class ComputeResult extends ScopeBase {
    /**
     * values()[0] is NO_ERROR, so a new result reports success until setError is called.
     */
    private ComputeError error = ComputeError.values()[0];

    @Override
    public boolean isRoot() {
        return getError() == ComputeError.NO_ERROR;
    }

    @Override
    public Object getName() {
        return getError();
    }

    @Override
    public String getValue() {
        return getError().toString();
    }

    public final ComputeError getError() {
        return error;
    }

    public final void setError(ComputeError value) {
        this.error = value;
    }
}
