// Stand-in for the ad library's core (the ad service is not rebuilt here): plain declarations of
// the members that the library's other files use. Nothing in the app reaches it without the ad
// server, and it does no server work.
package com.rentanix.adlib;

import android.content.Context;

import java.io.File;

final class AdlibCore {
	static String version = "";
	static ClassLoader extClassLoader;
	private static AdlibCore instance;

	Context context;
	boolean cacheCampaign;
	long lastUpdateTime;
	boolean extLoaded;

	static AdlibCore getInstance() {
		if (instance == null)
			instance = new AdlibCore();
		return instance;
	}

	static String readFile(String path) {
		return "";
	}

	String getFilePath(String url) {
		return "";
	}

	boolean downloadFile(String url, File out) {
		return false;
	}

	String getSetting(String key) {
		return "";
	}

	void saveSetting(String key, String value) {
	}

	void showBanner(String url, int width, int height) {
	}

	void downloadCampaignFile(String fileName) {
	}

	void refresh() {
	}

	void handleLoadResult(String result) {
	}

	void handlePageResult(String result, String url) {
	}

	boolean needsUpdate(int version) {
		return false;
	}

	void downloadUpdate(String url, int version) {
	}

	void prepareExtension() {
	}

	Object getExtLocated() {
		return null;
	}

	void onExtensionUnavailable() {
	}
}
