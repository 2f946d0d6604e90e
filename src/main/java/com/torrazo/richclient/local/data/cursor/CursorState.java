/*
 * Holds one cursor's fetch request, its start/end range and the unique position number that
 * CursorManager assigns to it.
 */
package com.torrazo.richclient.local.data.cursor;

import com.torrazo.richclient.local.data.gatewaytypes.QueryParams;

public class CursorState {
	
	private QueryParams request;
	private CursorRange state;
	private int position;
	
	public final QueryParams getRequest() {
		return request;
	}
	public final void setRequest(QueryParams request) {
		this.request = request;
	}
	public final void setState(CursorRange state) {
		this.state = state;
	}
	public final void setPosition(int position) {
		this.position = position;
	}
	public final CursorRange getState() {
		return state;
	}
	public final int getPosition() {
		return position;
	}
	
	/**
	 * Equality and hash use only the position, so states with equal positions but different
	 * requests match as hashtable keys, as in GatewayContext.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof CursorState && ((CursorState) obj).getPosition() == getPosition();
	}

	@Override
	public int hashCode() {
		return this.getPosition();
	}
}
