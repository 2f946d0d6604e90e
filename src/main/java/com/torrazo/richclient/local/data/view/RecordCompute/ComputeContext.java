/*
 * Decides whether computing should happen under the task data source's current evaluation
 * condition. In RECORD mode the answer is read live from the source; in other modes it uses the
 * flag cached by the last updateActive call, which starts out false. setContext must be called
 * first.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.runtime.TaskDataSource;
import com.torrazo.util.TargetKind;

public class ComputeContext {
    private TaskDataSource context; //task ref.
    private boolean active;

    private void setActive(boolean active) {
        this.active = active;
    }

    private boolean isActive() {
        return active;
    }

    public final TargetKind getMode() {
        return getContext().getEvalCondition();
    }

    public final void setContext(TaskDataSource context) {
        this.context = context;
    }

    public final boolean canSwitchTo(TargetKind mode) {
        // When the asked mode equals the current one, the answer is whether the source has a
        // condition; any other mode is always allowed.
        return getMode() == mode ? getContext().hasCondition() : true;
    }

    public final TaskDataSource getContext() {
        return context;
    }

    public final void updateActive() {
        // Example: in TASK mode this caches hasCondition(); in any other mode it caches true.
        setActive(canSwitchTo(TargetKind.TASK));
    }

    public final boolean shouldCompute() {
        return getMode() == TargetKind.RECORD ? canSwitchTo(TargetKind.RECORD) : isActive();
    }
}
