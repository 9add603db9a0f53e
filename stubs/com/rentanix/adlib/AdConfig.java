// Stand-in for the ad server's word on which local ad pages exist (the ad service is not rebuilt
// here). It has none, so AdBannerView.load() takes its failure path.
package com.rentanix.adlib;

final class AdConfig {
	private static AdConfig instance;

	static AdConfig getInstance() {
		if (instance == null)
			instance = new AdConfig();
		return instance;
	}

	boolean hasBannerPage() {
		return false;
	}

	boolean hasFullscreenPage() {
		return false;
	}

	String getBannerPagePath() {
		return null;
	}

	String getFullscreenPagePath() {
		return null;
	}
}
