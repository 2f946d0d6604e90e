package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyMode;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeySegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.SegmentFlag;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.tasks.sort.SortEntry;
import com.torrazo.richclient.tasks.sort.SortParser;
import com.torrazo.util.DataType;
import com.torrazo.util.IndexMode;

public class SortKeyBuilder {
	private SortableRangeView view;
	private SortParser sortSpec;

	public SortKeyBuilder(SortableRangeView view, final SortParser spec) {
		this.view = view;
		this.sortSpec = spec;
	}
	// Determines whether a column can be included in the composite sort key and returns a boolean indication of the same.
    private boolean isSortableColumn(final int sortFlag) {
		boolean sortable = false;
		final FieldView column = (FieldView) view.getDataFile().getDataView().getFields().get(sortFlag - 1);
		if (!column.isValid() && column.getLength() == -1) {
			final int position = view.getPosition(sortFlag - 1);
			final DbField rec = view.getRecord(position);
			// A time field bound to a parent field is sortable only when the parent is in the sort order too.
			if (rec.getCode() == (char) DataType.TIME.getCode() && rec.getLimit() > 0L) {
				for (int i = 0; i < sortSpec.getCount(); i++) {
					final SortEntry entry = sortSpec.getSort(i);
					final int entryPosition = view.getPosition(entry.getId() - 1);
					if (view.getRecord(entryPosition).getId() == rec.getLimit())
						return true;
				}
				// No sort entry refers to the parent, so the time field is left out.
				return sortable;
			}
			sortable = true;
		}
		return sortable;
	}
	
	/**
	 * Builds a virtual sort key. The task's index mode picks unique or duplicate keys. Returns
	 * null when no column qualified, so callers never get a key without segments.
	 */
	public final KeyDef buildSortKey() {
		final KeyDef baseKey = new KeyDef();
		baseKey.setFlag(KeyMode.KEY_SORT_MASK);
		baseKey.setFlag(KeyMode.KEY_TYPE_VIRTUAL);
		
		if (view.getDataFile().getTask().getIndexMode() == IndexMode.UNIQUE)
			baseKey.setFlag(KeyMode.UNIQUE_KEY_MODE_MASK);
		else
            baseKey.setFlag(KeyMode.DUPLICATE_KEY_MODE_MASK);

		for (int i = 0; i < sortSpec.getCount(); i++)
			if (isSortableColumn(sortSpec.getSort(i).getId())) {
				final SortEntry currentSort = sortSpec.getSort(i);
				final KeySegment seg = buildSortSegment(currentSort.isAscending(), currentSort.getId());
				baseKey.segments.add(seg);
			}
		return baseKey.segments.size() == 0 ? null : baseKey;
	}
	// Builds a key segment for the given field, either ascending or descending.
	public final KeySegment buildSortSegment(final boolean increasingOrder, final int whichField) {
       final KeySegment seg = new KeySegment();
        // the field index is one-based.
		final int position = view.getPosition(whichField - 1);
		// Example: whichField 3 gives getPosition(2), and the session field at that position
		// becomes the segment field.
		final DbField rec = view.getRecord(position);
			seg.setField(rec);
        seg.setFlag(increasingOrder ? SegmentFlag.SEG_DIR_ASCENDING_MASK : SegmentFlag.SEG_DIR_DESCENDING_MASK);
		return seg;
	}
}
