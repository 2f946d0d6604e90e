/*
 * Bundles the local-run state: a LocalRegistry and a GatewayRegistry, each created with the
 * context, and a DataConverter that is null until setConverter supplies one.
 */
package com.torrazo.richclient.local;

import com.torrazo.richclient.local.application.DataSources.Converter.DataConverter;
import com.torrazo.richclient.local.data.gateways.GatewayRegistry;

public class LocalContext {

	private LocalRegistry application;
	private GatewayRegistry gateways;
	private DataConverter converter;

	public LocalContext() {
		application = new LocalRegistry();
		gateways = new GatewayRegistry();
	}

	public LocalRegistry getApplication() {
		return application;
	}

	public void setConverter(DataConverter converter) {
		this.converter = converter;
	}

	public GatewayRegistry getGateways() {
		return gateways;
	}

	public DataConverter getConverter() {
		return converter;
	}
}
