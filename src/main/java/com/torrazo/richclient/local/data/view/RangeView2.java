/*
 * Extends the data view with a gateway cursor over a range of records: its record list is the
 * start values of the cursor's state, and each fetch runs a CommandFactory command against the
 * data file's local controller. initialize must run first, to set the session, the data file and a
 * combined range builder. refreshCursor then makes the range cursor from the index cursor.
 * fetchRange sets the direction, the lower bound and the range data before it opens the cursor.
 * reloadRange follows that with a fetch and a close, and returns the upper bound the request then
 * holds.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.local.data.LocalDataAccess;
import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.cursor.CursorManager;
import com.torrazo.richclient.local.data.cursor.CursorState;
import com.torrazo.richclient.local.data.gateways.GatewayError;
import com.torrazo.richclient.local.data.gateways.commands.CommandFactory;
import com.torrazo.richclient.local.data.gatewaytypes.AsciiValue;
import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValueList;
import com.torrazo.richclient.local.data.gatewaytypes.data.DbField;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.local.data.view.rangedatabuilder.CombinedRangeDataBuilder;
import com.torrazo.richclient.local.data.view.rangedatabuilder.RangeDataBuilder;
import com.torrazo.richclient.runtime.DataSource;
import com.torrazo.unipaas.management.data.DataAccessor;

import java.util.EnumSet;
import java.util.List;

public class RangeView2 extends DataView {
	private CursorManager indexCursor;
	private CursorState rangeCursor;
    /**
     * The last cursor made by refreshCursor; SortableRangeView compares against it in
     * setRangeState.
     */
    public CursorState cursor;
	private DataSource session;

	private RangeDataBuilder rangeDataBuilder;

	/**
	 * Searches the session's field list in order by id and returns the zero-based position of the
	 * first match, or -1 when no field matches.
	 */
	private int indexOf(DbField field) {
		int pos = 0;
		for (final DbField record : (List<DbField>) getSession().getFields()) {
			if (record.getId() == field.getId())
				return pos;
			pos++;
		}
		return -1;
	}

	public RangeView2() {
		super();
	}

	public final AsciiValue getRangeFlag() {
		// SortableRangeView stores this upper bound as a record's position flag after a successful
		// fetch or insert.
		return getRangeCursor().getRequest().getUpperBound();
	}

	public final void setRangeDataBuilder(final RangeDataBuilder rangeDataBuilder) {
		this.rangeDataBuilder = rangeDataBuilder;
	}

	@Override
	public GatewayError applyChanges(final DataAccessor expr) {
		final GatewayError error = new GatewayError();
		final GatewayError status = fetchCurrent();
		// Values are copied into the accessor and the buffer is moved only when the fetch
		// succeeds; the fetch status is returned in either case.
		if (status.isRoot()) {
			writeValues(expr);
			super.applyChanges(expr);
		}
		return status;
	}

	public GatewayError loadFirst() {
		// Needs a range cursor that is already set, by refreshCursor or setRangeCursor; both
		// bounds get a fresh AsciiValue(true) before the cursor-pair command runs.
		getRangeCursor().getRequest().filter = getSession().getGatewayData();
		getRangeCursor().getRequest().setLowerBound(new AsciiValue(true));
		getRangeCursor().getRequest().setUpperBound(new AsciiValue(true));
		return CommandFactory.createCursorPairCommand(getRangeCursor(), getDataFile().getLocalController()).execute();
	}

	public final GatewayError fetchRange(final boolean refresh, final AsciiValue seekFlag, final EnumSet errorFlags) {
		// refresh selects the reversed fetch direction; the range data is rebuilt from errorFlags
		// before the open command, so the cursor opens over the current boundaries.
		getRangeCursor().getRequest().setOption(FetchOption.DIR_REVERSED, refresh);
		getRangeCursor().getRequest().setLowerBound(seekFlag);
		getRangeCursor().getState().setList(getRangeDataBuilder().buildRangeData(errorFlags));
		final GatewayError res = CommandFactory.createCursorOpenCommand(getRangeCursor(), getDataFile().getLocalController()).execute();
		return res;
	}

	public final AsciiValue reloadRange(final boolean refresh, final AsciiValue seekFlag, final EnumSet errorFlags) {
		// The three commands run in order whatever their statuses are, and only the upper bound
		// left on the request is returned.
		fetchRange(refresh, seekFlag, errorFlags);
		fetchCurrent();
		fetchPrevious();
		AsciiValue order = getRangeCursor().getRequest().getUpperBound();
		return order;
	}

	@Override
	public GatewayError applyLostRecord(final DataAccessor expr) {
		// Goes straight to DataView.applyChanges, which resets the accessor and moves the buffer
		// without running a fetch.
		return super.applyChanges(expr);
	}

	public void initialize(final DataSource localData, final LocalDataAccess dataFile) {
		this.session = localData;
		this.setDataFile(dataFile);
		// The builder's data file is reached through the boundary list's owner, which the DataView
		// constructor set to this view, so it is the data file set on the line above.
		rangeDataBuilder = new CombinedRangeDataBuilder(this.getBoundaryBuilder(), this.getBoundaryBuilder().getOwner().getDataFile());
	}

	public final DataSource getSession() {
		return session;
	}

	public final void setIndexCursor(final CursorManager indexCursor) {
		this.indexCursor = indexCursor;
	}

	public final CursorManager getIndexCursor() {
		return indexCursor;
	}

	/**
	 * index is a position in the session's field list, as returned by getPosition.
	 */
	public final DbField getRecord(final int index) {
		return (DbField) this.getSession().getFields().get(index);
	}

	public final FieldValue getFieldOf(final DbField field) {
		final int pos = this.indexOf(field);
		// The field's position in the session list is used directly as an index into the record
		// list, so both lists must keep the same order.
		if (pos >= 0)
			return (FieldValue) this.getRecordList().getItems().get(pos);
		else
			return null;
	}

	public final void setRangeCursor(final CursorState cursor) {
		this.rangeCursor = cursor;
	}

	public final CursorState getRangeCursor() {
		return rangeCursor;
	}
	@Override
	public void addField(final FieldView element, final int index) {
		super.addField(element, index);
		// Boundaries are keyed by the slot that the super call has just assigned, so that call
		// must come first.
		getBoundaryBuilder().addBoundaries(element, getPosition(index));
	}

	@Override
	public FieldValueList getRecordList() {
		// Replaces the base list with the range cursor's start values, so writeValues and
		// syncFields read and write the cursor's current row.
		return this.getRangeCursor().getState().getStart();
	}

	public final RangeDataBuilder getRangeDataBuilder() {
		return rangeDataBuilder;
	}

	public final void refreshCursor() {
		// The new cursor is kept in cursor as well as set as the range cursor.
		cursor = getIndexCursor().createCursor(this);
        this.setRangeCursor(cursor);
    }

	public GatewayError fetchNext() {
		return CommandFactory.createCursorSyncCommand(getRangeCursor(), getDataFile().getLocalController()).execute();
	}

	public final GatewayError fetchCurrent() {
        return CommandFactory.createFetchCommand(getRangeCursor(), getDataFile().getLocalController()).execute();
	}

	public final GatewayError fetchPrevious() {
		// Despite its name, this runs the gateway close command on the range cursor.
		return CommandFactory.createCloseCommand(getRangeCursor(), getDataFile().getLocalController()).execute();
	}

	public final GatewayError fetchByKey() {
		TaskTable dataness = this.getSession().getLocalData();
		return CommandFactory.createStringHandleEncodedCommand(dataness.getDataSource().getName(),
				dataness.getDataSource(), dataness.getAccess(), getDataFile().getLocalController()).execute();
	}

	public final GatewayError fetchAll() {
		return CommandFactory.createHandleCommand(getSession().getLocalData().getDataSource(), getDataFile().getLocalController()).execute();
	}

}
