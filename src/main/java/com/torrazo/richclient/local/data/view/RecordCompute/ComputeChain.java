/*
 * Holds an ordered list of compute steps plus an optional key index, and runs them against a data
 * buffer. Steps run in insertion order, and the first one returning an error stops the chain.
 * Afterwards the view controller is marked modified and, when the chain failed, is told to make
 * the buffer current. setView must come before addCompute, because each step takes the current
 * view as its owner when it is added.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.RecordViewController;
import com.torrazo.richclient.util.ClassIdKey;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.util.SystemUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class ComputeChain {
    private ArrayList computes = new ArrayList();
    private Hashtable computesByKey = new Hashtable();
    private RecordViewController view; // back ref.

    public final ComputeResult run(DataAccessor dataBuffer, boolean bCreate, boolean isEqualUnique, boolean setEqual) {
        ComputeResult result = new ComputeResult();
        // Each result replaces the previous one, so the returned result comes from the last step
        // run; an empty chain returns a fresh result, which holds NO_ERROR.
        for (ComputeStep compute : ((ArrayList<ComputeStep>) computes)) {
            result = compute.evaluate(dataBuffer, bCreate, isEqualUnique, setEqual);
            if (!result.isRoot())
                break;
        }
        // Runs whether or not a step failed.
        getView().markModified(dataBuffer);
        if (!result.isRoot())
            getView().setCurrentRecord(dataBuffer);
        return result;
    }

    public final RecordViewController getView() {
        return view;
    }

    public final void setView(RecordViewController v) {
        this.view = v;
    }

    public final void addCompute(ComputeStep compute) {
        computes.add(compute);
        compute.setOwner(getView());
    }

    /**
     * The step is appended to the run list before the key is checked, so it also takes part in
     * run.
     */
    public final void addKeyedCompute(ClassIdKey key, ComputeStep compute) {
        addCompute(compute);
        SystemUtils.requireTrue(key != null);
        computesByKey.put(key, compute);
    }

    /**
     * The key must have been registered through addKeyedCompute. The step is evaluated with no
     * create and both equality flags set, its result is discarded, and the view is not marked
     * modified.
     */
    public final void runKeyed(ClassIdKey key, DataAccessor buffer) {
        ComputeStep compute = (ComputeStep) computesByKey.get(key);
        compute.evaluate(buffer, false, true, true);
    }
}
