/*
 * Builds cursors for a range view. Each cursor pairs a fetch request with an empty start/end range
 * sized to the request's columns and with a unique position number. A request is made from a data
 * source definition, columns and an access mode, or is filled entirely from the view's session
 * when no definition is given. Subclasses change how write requests get the insert and delete
 * options by overriding two hook methods, which buildRequest calls only for write access.
 */
package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.TaskTable;
import com.torrazo.richclient.local.data.gatewaytypes.ExecutionMode;
import com.torrazo.richclient.local.data.gatewaytypes.FetchOption;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValueList;
import com.torrazo.richclient.local.data.gatewaytypes.QueryParams;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;
import com.torrazo.richclient.local.data.gatewaytypes.data.KeyDef;
import com.torrazo.richclient.local.data.view.RangeView2;
import com.torrazo.richclient.runtime.DataSource;
import com.torrazo.util.AccessMode;
import com.torrazo.util.SequenceGenerator;
import com.torrazo.util.SortOrder;

import java.util.ArrayList;

public class CursorManager  {
	
	private RangeView2 view;
	
	/**
	 * Static, so positions come from one sequence shared by every manager; the position is a
	 * cursor's whole identity in CursorState equality and in GatewayContext's cursor table.
	 */
	private static SequenceGenerator idGenerator = new SequenceGenerator();
	
	public CursorManager(RangeView2 view) {
		this.view = view;
	}
	
	private ArrayList copyFieldList(KeyDef key) {
		ArrayList result;

		result = new ArrayList(getSession().getFields());

		return result;
	}
	
	private final CursorState buildCursor(QueryParams request) {	
		CursorState result = new CursorState();

        result.setPosition(idGenerator.next());
		result.setRequest(request);
		result.setState(createCursorRange(result.getRequest()));

		return result;
	}
	
	private DataSource getSession() {
		return view.getSession();
	}
	
	/**
	 * Start and end each get one empty FieldValue per request column, keeping them index-aligned
	 * with the columns: for three columns each list holds three entries, and for none both stay
	 * empty.
	 */
	private CursorRange createCursorRange(QueryParams request) {
		CursorRange range = new CursorRange();

		range.setStart(new FieldValueList());
		range.setEnd(new FieldValueList());

		for (int i = 0; i < request.getColumns().size(); i++) {
			range.getStart().add(new FieldValue());
			range.getEnd().add(new FieldValue());
		}

		return range;
	}
	
	protected final TaskTable getDataSource() {
		return getSession().getLocalData();
	}	
	
	/**
	 * The insert option is present only while the session is modifying and is removed otherwise,
	 * so a request that is reused cannot keep a stale option.
	 */
	protected void applyInsertMode(QueryParams request) {
		if (getSession().isModifying())
			request.addOption(FetchOption.INSERT);
		else
			request.removeOption(FetchOption.INSERT);
	}
	
	public CursorState openCursor(DataSourceDef key, AccessMode accessMode) {
		return buildCursor(buildRequest(key, null, SortOrder.ASCENDING, false, key.fields, accessMode));
	}
	
	public CursorState createCursor(RangeView2 bounds) {
		return buildCursor(buildDefaultRequest());
	}
	
	/**
	 * The request object is changed in place, replacing the sort order taken from the session.
	 */
	public final CursorState createSortedCursor(RangeView2 bounds, SortOrder sortOrder) {
		CursorState result = createCursor(bounds);
		result.getRequest().setSortOrder(sortOrder);
		return result;
	}
	
	
	public QueryParams buildRequest(DataSourceDef key, KeyDef keyData, SortOrder sortOrder, boolean allowKeyCheck,
			ArrayList columns, AccessMode accessMode) {
		QueryParams request = new QueryParams();

		request.key = key;
		request.filter = keyData;
		request.setColumns(columns);

		request.setSortKeys(new ArrayList());
		request.setKeyFilters(new ArrayList());
		for (int i = 0; i < request.getColumns().size(); i++) {
			request.getSortKeys().add(false);
			request.getKeyFilters().add(false);
		}
		request.sortOrder = sortOrder;
		request.setMode(ExecutionMode.ONLINE);

		
		//set default options
		request.setOnlyOption(FetchOption.KEY_CHECK);
		if (allowKeyCheck)
			request.addOption(FetchOption.KEY_CHECK);
		
		request.addOption(FetchOption.START_POS);

		// Only write access calls the two hooks and adds the update option; read requests get none
		// of the insert, delete or update options here.
		if (accessMode == AccessMode.WRITE) {
			applyInsertMode(request);
			applyDeleteMode(request);
			request.addOption(FetchOption.UPDATE);
		}

		return request;
	}
	
	protected void applyDeleteMode(QueryParams request) {
		request.removeOption(FetchOption.DELETE);
	}
	
	/**
	 * Everything comes from the session: its local data's source definition, its gateway data as
	 * the filter, its data type as the sort order, a copy of its fields as the columns and its
	 * local data's access mode, with key checking allowed.
	 */
	public final QueryParams buildDefaultRequest() {
		return buildRequest(getDataSource().getDataSource(), getSession().getGatewayData(), getSession().getDataType(),
				true, copyFieldList(getSession().getGatewayData()), getSession().getLocalData().getAccess());
	}
}
