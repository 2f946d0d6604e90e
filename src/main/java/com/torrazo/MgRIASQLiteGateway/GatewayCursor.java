/*
 * Holds the state of one cursor over a gateway record set: query clauses, key bounds, binding sets
 * and position counters. initCursor resets that state from a RecordSet and the owning
 * GatewayState, and reads the state's descriptors, data blocks and cursors, so those must be in
 * place before it is called.
 */
package com.torrazo.MgRIASQLiteGateway;

import com.prirara.java.elemnts.Holder;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.gatewaytypes.JoinType;
import com.torrazo.richclient.local.data.gatewaytypes.RecordSet;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.util.AppLogger;

import java.util.ArrayList;

public class GatewayCursor {
    private GatewayState parent;
    public int sizeO;
    public int sizeP;
    public int sizeQ;
    public int sizeR;
    public int countS;
    public int countT;
    public int countU;
    public int posA;
    public int posB;
    public int posC;
    public int bestPosD;
    public int bestPosE;
    public int bestPosF;
    public int bestPosG;
    public int bestPosH;
    public int bestPosI;
    public int bestPosJ;
    public int bestPosK;
    public int bestPosL;
    public int bestPosM;
    public int bestPosN;
    public int rowIndex;
    public int rowCount;
    public String cursorName;
    public boolean isOpen;
    public boolean isEmpty;
    public boolean isEof;
    public boolean isBof;
    public boolean isReset;
    public boolean isDescending;
    public AsciiValue lowerKeyFilter;
    public AsciiValue upperKeyFilter;
    public boolean isDirty;
    public String prevKey;
    public String lastKey;
    public String minValue;
    public String maxValue;
    public String startKey;
    public String endKey;
    public String tableName;
    public String whereClause;
    public String joinClause;
    public String sortClause;
    public String filter;
    public String columnList;
    public String orderBy;
    public String lastValue;
    public String firstValue;
    public ArrayList keys;
    public ArrayList keyTypes;
    public ArrayList keyValues;
    public ArrayList segments;
    public boolean isJoin;
    public ArrayList rowRefs;
    public ArrayList rowIds;
    public BindingSet rangeStart;
    public BindingSet rangeEnd;
    public BindingSet current;
    public BindingSet previous;
    public BindingSet startCursor;
    public BindingSet endCursor;
    public BindingSet lower;
    public BindingSet upper;
    public BindingSet sentinel;
    public DataSourceDef dataBlock;
    public byte[] blob;

    /**
     * parent is assigned first because the descriptor lookup, the data block lookup and both
     * BindingSet constructors read it.
     */
    public final void initCursor(RecordSet recordSet, GatewayState state) {
        this.dataBlock = null;
        this.isReset = true;
        this.countT = 0;
        this.countS = 0;
        this.parent = state;
        // The descriptor is looked up by the request key among the state's descriptors and used
        // only to decide whether rowIds is rebuilt.
        Holder holder = new Holder(null);
        holder.value = this.parent.descriptors.get(recordSet.getRequest().key);
        FieldDescriptor descriptor = (FieldDescriptor)holder.value;
        AppLogger.getInstance().logDevelopment("CrsrInit(): >>>>> GTWY cursor cnt = %d", this.parent.cursors.size());
        this.rangeStart = null;
        this.rangeEnd = null;
        this.current = new BindingSet(this.parent);
        this.sentinel = new BindingSet(this.parent);
        this.previous = null;
        this.startCursor = null;
        this.endCursor = null;
        this.lower = null;
        this.upper = null;
        this.lastKey = null;
        this.dataBlock = this.parent.getDataBlock(recordSet.getRequest().key);
        this.setRequest(recordSet);

        // Without a descriptor, rowIds is not rebuilt and keeps whatever it held before.
        if(descriptor != null) {
            int segmentCount;
            // The slot count is the filter's segment count plus one when a filter exists, else the
            // data block's segment count, else 1; a filter with 2 segments gives 3 slots.
            if(recordSet.getRequest().filter == null) {
                if(this.dataBlock != null) {
                    segmentCount = this.dataBlock.segments.size();
                } else {
                    segmentCount = 1;
                }
            } else {
                segmentCount = recordSet.getRequest().filter.segments.size() + 1;
            }

            AppLogger.getInstance().logDevelopment("CrsrInit(): segs in startpos = %1$s", Integer.valueOf(segmentCount));
            this.rowIds = new ArrayList(segmentCount);

            // Filled with nulls so every slot index exists, since an ArrayList created with a
            // capacity still has size 0.
            for(int i = 0; i < segmentCount; ++i) {
                this.rowIds.add(null);
            }
        }

        this.prevKey = null;
        this.startKey = null;
        this.endKey = null;
        this.filter = null;
        this.orderBy = null;
        this.whereClause = null;
        this.tableName = null;
        this.columnList = null;
        this.sortClause = null;
        this.joinClause = null;
        this.isDescending = false;
        this.lastValue = null;
        this.firstValue = null;
        this.keyTypes = null;
        this.keyValues = null;
        this.minValue = null;
        this.maxValue = null;
        this.cursorName = null;
        this.firstValue = null;
        this.minValue = null;
        this.maxValue = null;
        this.cursorName = null;
        this.isJoin = false;
        // Outside joins, rowRefs gets one zero per field of the request key, so a 3-field key
        // gives 3 zeros; for a join it keeps its earlier value.
        if(recordSet.getJoinType() != JoinType.JOIN) {
            this.rowRefs = new ArrayList();

            for(int i = 0; i < recordSet.getRequest().key.fields.size(); ++i) {
                this.rowRefs.add(Integer.valueOf(0));
            }
        }

        // All position counters restart at the same value, 9999.
        this.bestPosD = 9999;
        this.bestPosE = 9999;
        this.bestPosF = 9999;
        this.bestPosG = 9999;
        this.bestPosH = 9999;
        this.bestPosI = 9999;
        this.bestPosJ = 9999;
        this.bestPosK = 9999;
        this.bestPosL = 9999;
        this.bestPosM = 9999;
        this.bestPosN = 9999;
        this.rowIndex = 9999;
        this.rowCount = 9999;
        this.posA = 9999;
        this.posB = 9999;
        this.posC = 9999;
        // Both key filters are rebuilt from scratch with the same true flag.
        this.lowerKeyFilter = new AsciiValue(true);
        this.upperKeyFilter = new AsciiValue(true);
        AppLogger.getInstance().logDevelopment("CrsrInit(): <<<<< ");
    }

    public final void setRequest(RecordSet recordSet) {
    }
}
