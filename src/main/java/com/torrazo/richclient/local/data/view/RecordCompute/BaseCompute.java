/*
 * Builds a ComputeChain for a record view by walking the view's fields in order and turning each
 * into a RangeCompute. A SequenceCompute for each linked sub-view is spliced in just before the
 * field it links after. Required fields are not added to the chain directly: they become steps of
 * the sequence stored in entries, so that sequence must be registered before those fields are
 * reached. setView and setData must be called before buildChain, and the task's range error
 * expression, when defined, is appended as the final step.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.local.data.LocalDataAccess;
import com.torrazo.richclient.local.data.view.RecordComputeView;
import com.torrazo.richclient.local.data.view.RecordView;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.ClassIdKey;
import com.torrazo.richclient.util.KeyFactory;

import java.util.Hashtable;

public class BaseCompute {
    private RecordView view; // back ref.
    private LocalDataAccess data; // back ref.
    /**
     * Sequences keyed by ClassIdKey; buildChain fills it and addComputeFor reads from it, so it
     * persists across the whole build.
     */
    Hashtable entries = new Hashtable();

    /**
     * Advances the holder by one and looks up the sub-view node stored under that new number. It
     * returns the field position after which that node's link begins, or null when no node has
     * that number, which ends the splicing in buildChain.
     */
    private Integer nextIndex(Holder<Integer> nextField) {
        Integer index = nextField.value;
        nextField.value++;
        return getView().getNodesByField().containsKey(nextField.value) ? Integer.valueOf(((RecordComputeView) getView().getNodesByField().get(nextField.value)).beginTransaction().getLinkBeginAfterField()) : null;
    }

    private void addComputeFor(ComputeChain accum, FieldView target) {
        boolean isRootCompute = isComputable(target);
        if (target.isRequired()) {
            // The sequence is looked up by a key made from the field's length; an entry under that
            // key must already be in entries.
            ClassIdKey rcKey = KeyFactory.keyOf(target.getLength());
            SequenceCompute root = (SequenceCompute) entries.get(rcKey);
            root.addStep(createCompute(target, isRootCompute));
        } else
            accum.addCompute(createCompute(target, isRootCompute));
    }

    protected RangeCompute createCompute(FieldView target, boolean isRoot) {
        RangeCompute result = new RangeCompute();
        result.setTargetField(target);
        result.setCheckStart(isRoot);
        // Example: a valid, unlocked field that has changed gets an end check; a locked one does
        // not, whatever its change state.
        result.setCheckEnd(target.isValid() && !target.isLocked() && target.hasChanged());
        return result;
    }

    public ComputeChain buildChain() {
        ComputeChain result = new ComputeChain();
        result.setView(getData().getDataBuffer());
        // Starting at -1 means the first nextIndex call inspects node 0; later calls restart from
        // the last used number, so nodes are read as 0, 1, 2 and so on until one is missing.
        Holder<Integer> nextField = new Holder<Integer>(-1);
        Integer nextIndex = nextIndex(nextField);
        int indexNo = nextField.value;
        // for each field within view
        for (int i = 0; i < getView().getFields().size(); i++) {
            // if sub-view ptr comes earlier then add it
            if (nextIndex != null && nextIndex.equals(i)) {
                // Example: if node 0 links after field 2 and node 1 after field 5, node 0's
                // sequence is added just before field 2's compute and node 1's just before field
                // 5's.
                SequenceCompute sequence = new SequenceCompute();
                sequence.setRecordView((RecordComputeView) getView().getNodesByField().get(indexNo));
                ClassIdKey rcKey = KeyFactory.keyOfRt(sequence.getRecordView().beginTransaction());
                result.addKeyedCompute(rcKey, sequence);
                // Stored so that required fields handled below can append their steps to this
                // sequence.
                entries.put(rcKey, sequence);
                nextField = new Holder<Integer>(indexNo);
                nextIndex = nextIndex(nextField);
                indexNo = nextField.value;
            }

            addComputeFor(result, (FieldView) getView().getFields().get(i));
        }

        // Added after every field step, so it runs only if all earlier steps report no error.
        addError(result, 638, ComputeError.RANGE_FAILED);
        return result;
    }

    public final void setData(LocalDataAccess data) {
        this.data = data;
    }

    /**
     * The expression is found through the task property with the given id; if the task lacks the
     * property or its expression is null, nothing is added. The error code is passed to the step
     * as its view builder.
     */
    protected void addError(ComputeChain accum, int id, ComputeError viewBuilder) {
        Task task = getView().getTask();
        if (task.hasProperty(id)) {
            Expression errorExp = task.getExpression(task.getProperty(id).getExpressionId());
            if (errorExp != null) {
                ExpressionCompute compute = new ExpressionCompute(errorExp);
                compute.setViewBuilder(viewBuilder);
                accum.addCompute(compute);
            }
        }
    }

    public final void setView(RecordView view) {
        this.view = view;
    }

    protected boolean isComputable(FieldView target) {
        // A field is a root compute only when it has a runtime type, is valid and is required;
        // subclasses may loosen this.
        boolean isRootCompute = target.getRuntimeType() != null && target.isValid() && target.isRequired();
        return isRootCompute;
    }

    public final LocalDataAccess getData() {
        return data;
    }

    public final RecordView getView() {
        return view;
    }
}
