/*
 * Reference counter for one data source: it registers itself in its GatewayContext on the first
 * acquire and unregisters itself on the last release.
 */
package com.torrazo.richclient.local.data.gateways;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDef;

public class DataReference {

	private GatewayContext context;
	private int count;
	private DataSourceDef key;

	public DataReference(DataSourceDef key) {
		super();
		this.key = key;
	}

	private void setCount(int count) {
		this.count = count;
	}

	private int getCount() {
		return count;
	}

	public final GatewayContext getContext() {
		return context;
	}

	public final void setContext(GatewayContext context) {
		this.context = context;
	}

	public final boolean isOpen() {
		return getCount() > 0;
	}

	public final boolean isSingle() {
		return getCount() == 1;
	}

	/**
	 * Call setContext first, because the context is used whenever the count is zero.
	 */
	public final void acquire() {
		if (!isOpen())
			getContext().putRefCounter(key, this);

		setCount(getCount() + 1);
	}

	/**
	 * Unregisters while the count is still one, just before it drops to zero.
	 */
	public final void release() {
		if (isSingle())
			getContext().removeRefCounter(key);

		setCount(getCount() - 1);
	}
}
