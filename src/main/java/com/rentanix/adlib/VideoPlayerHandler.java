/*
 * Keeps an AdlibVideoPlayer; handleMessage reads each message's what code inside a try block that
 * swallows any exception.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

final class VideoPlayerHandler extends Handler {
	final AdlibVideoPlayer player;

	VideoPlayerHandler(AdlibVideoPlayer player) {
		this.player = player;
	}
	
	public final void handleMessage(Message msg) {
		try {
			int what = msg.what;
		} catch (Exception e) {}
	}
}
