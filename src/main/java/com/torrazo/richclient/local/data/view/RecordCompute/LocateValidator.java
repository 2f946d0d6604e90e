/*
 * Chain step that fails when the source value matches the range view's entry for the buffer's
 * current count.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.view.ViewKey;
import com.torrazo.unipaas.management.data.DataAccessor;

public class LocateValidator extends ComputeStep {
    //input values
    private AsciiValue source;

    public LocateValidator(AsciiValue source) {
        setSource(source);
    }

    public AsciiValue getSource() {
        return source;
    }

    /**
     * The three flags are not consulted. The entry is read from the owner's data file range view,
     * at a key built from dataBuffer.count(), into the holder. A match with the source gives
     * LOCATE_FAILED, which stops ComputeChain.run; otherwise the result is NO_ERROR. getOwner() is
     * the view set when the step was added to a chain.
     */
    @Override
    public ComputeResult evaluate(DataAccessor dataBuffer, boolean bCreate, boolean isEqualUnique, boolean setEqual) {
        Holder<AsciiValue> comparer = new Holder<AsciiValue>(null);
        ComputeResult result = new ComputeResult();
        getOwner().getDataFile().getRangeView().getEntryValue(new ViewKey(dataBuffer.count()), comparer);
        if (getSource().equals(comparer.value))
            result.setError(ComputeError.LOCATE_FAILED);
        else
            result.setError(ComputeError.NO_ERROR);
        return result;
    }

    public void setSource(AsciiValue source) {
        this.source = source;
    }
}
