/*
 * Builds the base chain and adds a LocateValidator for the given source as its last step, after
 * the range error expression. Because run stops at the first error, the validator runs only when
 * every earlier step succeeded.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;

public class RangeCompute2 extends BaseCompute {
    // input values
    private AsciiValue source;

    public RangeCompute2(AsciiValue source) {
        setSource(source);
    }

    @Override
    public ComputeChain buildChain() {
        ComputeChain chain = super.buildChain();
        chain.addCompute(new LocateValidator(getSource()));
        return chain;
    }

    public void setSource(AsciiValue source) {
        this.source = source;
    }

    public AsciiValue getSource() {
        return source;
    }
}
