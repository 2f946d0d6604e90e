/*
 * Routes a delete row action to the owning SortableRangeView, which checks for a transaction and
 * then deletes the record at its stored position.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.unipaas.management.data.DataAccessor;

class DeleteHandler implements RecordLoader {

    final SortableRangeView owner;

    DeleteHandler(SortableRangeView rview) {
        this.owner = rview;
    }

    @Override
    public GatewayError load(final DataAccessor expr) {
        return owner.applyDelete(expr);
    }

}
