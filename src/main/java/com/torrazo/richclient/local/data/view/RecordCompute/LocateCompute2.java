/*
 * Builds the base chain and then appends the locate error expression (property 634) after the
 * range error step. A field counts as a root compute when it is valid and has a runtime type,
 * whether or not it is required.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.view.fields.FieldView;

public class LocateCompute2 extends BaseCompute {
    @Override
    public ComputeChain buildChain() {
        ComputeChain result = super.buildChain();
        addError(result, 634, ComputeError.LOCATE_FAILED);
        return result;
    }

    @Override
    protected boolean isComputable(FieldView field) {
        return field.isValid() && field.getRuntimeType() != null;
    }
}
