// Stand-in for the ad library's loader (the ad service is not rebuilt here): plain declarations of
// the members that the library's other files use. It does no server work.
package com.rentanix.adlib;

import java.lang.ref.WeakReference;

final class AdLoader {
	final AdSession adSession = new AdSession();
	boolean isMraid;
	boolean pageFinished;
	int vs;
	String param = "";
	String ext = "";
	WeakReference webViewRef;

	void onLoadFailed() {
	}

	void showMraid(String url) {
	}

	void loadAdUrl(String url) {
	}

	void loadMraidSource(String data) {
	}

	void onPageFinished() {
	}

	static final class AdSession {
		void setRp2(int rp2) {
		}
	}
}
