/*
 * Supplies DCValues for one column of a record. evaluate looks them up in the owner's store under
 * a key built from the data source id, the range builder and the column index. On a miss it loads
 * them from the ValueConverter and stores them, then writes them into the record at that column.
 * The flags are ignored, and the returned result never carries an error.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.local.data.DataCacheKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.view.rangedatabuilder.RangeDataBuilder;
import com.torrazo.unipaas.management.data.DCValues;
import com.torrazo.unipaas.management.data.DataAccessor;
import com.torrazo.unipaas.management.data.ValueConverter;

public class RangeDataCompute extends ComputeStep {
    private ValueConverter dataSource;
    private int columnIndex;
    private RangeDataBuilder rangeBuilder;
    private DataSourceId dataType;

    public RangeDataCompute(int columnIndex, ValueConverter dataSource, RangeDataBuilder rangeBuilder, DataSourceId dataType) {
        this.dataSource = dataSource;
        this.columnIndex = columnIndex;
        this.rangeBuilder = rangeBuilder;
        this.dataType = dataType;
    }

    @Override
    public ComputeResult evaluate(DataAccessor record, boolean beforeCompute, boolean isDefaultComplete, boolean ignoreModified) {
        DataCacheKey key = new DataCacheKey(dataType, rangeBuilder, columnIndex);
        DCValues dcvalues = getOwner().lookupRecord(key);
        // A miss is stored under the same key, so a later lookup with that key finds it without
        // calling getDcValues.
        if (dcvalues == null) {
            dcvalues = dataSource.getDcValues();
            getOwner().storeRecord(dcvalues, key);
        }
        getOwner().storeRecordAt(dcvalues, record, columnIndex);
        return new ComputeResult();
    }
}
