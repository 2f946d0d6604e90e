/*
 * Identifies a data source by a pair of ints, a source id and a table id, and gives it value
 * equality so it can serve as a hash key. Keep both fields unchanged while an instance is used as
 * a key, since equals and hashCode read them.
 */
package com.torrazo.richclient.local.data.gatewaytypes.data;

import com.torrazo.util.HashCodeBuilder;

public class DataSourceId {

	private int sourceId;
	private int tableId;

	/**
	 * Leaves both ids at 0.
	 */
	public DataSourceId() {

	}

	public DataSourceId(int sourceId, int tableId) {
		this.sourceId = sourceId;
		this.tableId = tableId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getTableId() {
		return tableId;
	}

	public void setTableId(int tableId) {
		this.tableId = tableId;
	}

	@Override
	public boolean equals(Object o) {
		// equal only when both the source id and the table id match
		if (o != null && o instanceof DataSourceId) {
			DataSourceId ri = (DataSourceId) o;
			return (this.getSourceId() == ri.getSourceId() && this
					.getTableId() == ri.getTableId());
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Feeds the same two ids that equals compares into the builder, source id first and then
		// table id.
		HashCodeBuilder hcb = new HashCodeBuilder(23, 37);
		hcb.append(Integer.valueOf(getSourceId())).append(Integer.valueOf(getTableId()));
		return hcb.getHash();
	}

	@Override
	public String toString() {
		return "{DataSourceId: " + sourceId + "," + tableId + "}";
	}
}
