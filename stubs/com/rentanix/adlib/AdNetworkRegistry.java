// Stand-in for the ad library's network registry (the ad service is not rebuilt here).
// It keeps the network bindings and the app key it is given, and loads no network.
package com.rentanix.adlib;

import java.util.HashMap;

public final class AdNetworkRegistry {
	private static AdNetworkRegistry instance;
	private final HashMap<String, String> networks = new HashMap<String, String>();
	private String appKey;

	public static AdNetworkRegistry getInstance() {
		if (instance == null)
			instance = new AdNetworkRegistry();
		return instance;
	}

	public final void bindNetwork(String network, String className) {
		networks.put(network, className);
	}

	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
