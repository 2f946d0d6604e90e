/*
 * Collects BoundaryInfo entries for the fields of a DataView and turns them into gateway
 * ValueRange lists. addBoundaries may add two entries per field, a range entry then a locate
 * entry, both carrying the same column index. getGatewayList converts the entries selected by the
 * BoundaryType flags in list order. It then links one DATE entry to a TIME entry sharing its
 * DbField limit through the ranges' extra values.
 */
package com.torrazo.richclient.local.data.view.boundaries;

import com.torrazo.richclient.local.data.gatewaytypes.ValueRange;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.view.DataView;
import com.torrazo.richclient.local.data.view.RangeView2;
import com.torrazo.richclient.local.data.view.fields.FieldView;

import java.util.ArrayList;
import java.util.EnumSet;

public class BoundaryList {
    private boolean hasLocateBoundary;// view has at least one field from locate
    // boundary
    private ArrayList boundaries = new ArrayList();
    private DataView owner; // back ref

    /**
     * Returns the position of the first entry whose time value equals the argument, or null.
     */
    private Integer findIndexByValue(long value) {
        Integer result = null;
        for (int i = 0; i < boundaries.size(); i++)
            if (((BoundaryInfo) boundaries.get(i)).getTimeValue() == value) {
                return i;
            }
        return result;
    }

    private void linkIndices(ArrayList result) {
        linkIndices(result, boundaries);
    }

    /**
     * result and sources must be parallel: result.get(k) was built from sources.get(k). Only the
     * first DATE entry that finds a TIME match is linked, and the method then returns; DATE
     * entries with no match are skipped.
     */
    private void linkIndices(ArrayList result, ArrayList sources) {
        for (int i = 0; i < sources.size(); i++) {
            long value = ((BoundaryInfo) sources.get(i)).getDateValue();
            // 0 means the entry is not a DATE field with data, so it cannot start a link.
            if (value == 0)
                continue;
            Integer index = null;
            // A match can never be entry i itself, because a nonzero date value means the type is
            // DATE, and that entry's time value is then 0.
            for (int j = 0; j < sources.size() && index == null; j++)
                if (((BoundaryInfo) sources.get(j)).getTimeValue() == value)
                    index = j;
            if (index != null) {
                ValueRange item = (ValueRange) result.get(i);
                // Example: a DATE entry at 0 and a TIME entry at 2 with equal limits give extra 3
                // on the first range and -1 on the third.
                item.setExtra(index + 1);
                item = (ValueRange) result.get(index);
                item.setExtra(-1);
                return;
            }
        }
    }

	private BoundaryInfo createBoundary(FieldView target, int index) {
        BoundaryInfo result = new BoundaryInfo();
        result.setHasValue(target.isRequired());
        // Only a RangeView2 owner supplies DbField data; otherwise the entry has none, and its
        // date and time values are 0.
        RangeView2 rangeView = (RangeView2) (getOwner() instanceof RangeView2 ? getOwner() : null);
        result.setIndex(index);
        result.setDataType(target.getDataKind());
        if (rangeView != null) {
            DbField cndField = rangeView.getRecord(result.getIndex());
            result.setData(cndField);
        }
        return result;
    }

    public final BoundaryInfo buildRangeBoundary(FieldView target, int index) {
        BoundaryInfo result = null;
        if (target.getDataType() != null) {
            result = createBoundary(target, index);
            // The field's getDataType supplies the min Boundary, while its getDataKind supplies
            // the data type.
            result.setMinValue(target.getDataType());
        }
        return result;
    }

    public final DataView getOwner() {
        return owner;
    }

    public final ArrayList getGatewayList(EnumSet compFlags) {
        ArrayList result = new ArrayList();
        // Kept parallel to result so that linkIndices can map each range back to its BoundaryInfo.
        ArrayList sources = new ArrayList();
        for (BoundaryInfo boundary : ((ArrayList<BoundaryInfo>) boundaries)) {
            // A boundary with both values set would, under both flags, contribute two ranges, min
            // first and then max.
            if (compFlags.contains(BoundaryType.RANGE) && boundary.getMinValue() != null) {
                result.add(boundary.buildMinRange());
                sources.add(boundary);
            }
            if (compFlags.contains(BoundaryType.LOCATE) && boundary.getMaxValue() != null) {
                result.add(boundary.buildMaxRange());
                sources.add(boundary);
            }
        }
        linkIndices(result, sources);
        return result;
    }

    public final void setOwner(DataView view) {
        this.owner = view;
    }

    public final BoundaryInfo buildLocateBoundary(FieldView target, int index) {
        BoundaryInfo result = null;
        if (target.getRuntimeType() != null) {
            result = createBoundary(target, index);
            result.setMaxValue(target.getRuntimeType());
        }
        return result;
    }

    public final boolean hasLocate() {
        return hasLocateBoundary;
    }

    /**
     * Entries are appended in call order; a locate entry also marks the list as having a locate
     * boundary, and that mark stays set.
     */
    public final void addBoundaries(FieldView target, int columnNo) {
        BoundaryInfo item = buildRangeBoundary(target, columnNo);
        if (item != null)
            boundaries.add(item);
        item = buildLocateBoundary(target, columnNo);
        if (item != null) {
            boundaries.add(item);
            hasLocateBoundary = true;
        }
    }
}
