/*
 * Hands out one GatewayContext per integer gateway type. It creates the context on first request
 * around a new SQLite GatewayState and returns the cached instance after that.
 */
package com.torrazo.richclient.local.data.gateways;

import com.torrazo.MgRIASQLiteGateway.GatewayState;

import java.util.Hashtable;

public class GatewayRegistry {

	private Hashtable gateways;

	private Hashtable getGateways() {
		return gateways;
	}

	private void setGateways(Hashtable gateways) {
		this.gateways = gateways;
	}

	public GatewayRegistry() {
		super();
		setGateways(new Hashtable());
	}

	public final GatewayContext getGateway(int gatewayType) {
		if (!getGateways().containsKey(gatewayType)) {
			GatewayState gateway;

			// A RuntimeException from creating the gateway is rethrown with a message naming the
			// SQLite gateway and with the original as its cause; nothing is cached in that case.
			try {
				gateway = new GatewayState();
			} catch (RuntimeException e) {
				throw new RuntimeException(String.format("The SQLite gateway couldn't be loaded: \"%1$s\"", new Object[]{null}), e);
			}

			getGateways().put(gatewayType, new GatewayContext(gateway));
		}

		return (GatewayContext) getGateways().get(gatewayType);
	}
}
