/*
 * Routes an update row action to the owning SortableRangeView, which writes changed field values
 * back at the record's stored position.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.unipaas.management.data.DataAccessor;

class UpdateHandler implements RecordLoader {

    final SortableRangeView owner;

    UpdateHandler(SortableRangeView rview) {
        this.owner = rview;
    }

    @Override
    public GatewayError load(final DataAccessor expr) {
        return owner.applyUpdate(expr);
    }
}
