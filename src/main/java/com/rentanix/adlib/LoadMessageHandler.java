/*
 * Handles AdLoader's load results on its Looper: code 1 reports failure, and code 2 marks the ad
 * as MRAID and shows the URL carried in obj. Other codes and any exception are ignored.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

final class LoadMessageHandler extends Handler {
	final AdLoader owner;

	LoadMessageHandler(AdLoader owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		//ad load result message
		try {
			switch(msg.what) {
				case 1: // failed
					owner.onLoadFailed();
					break;
				case 2: // mraid success
					String url = (String) msg.obj;
					owner.isMraid = true;
					owner.showMraid(url);
					break;
				default:
					break;
			}
		}catch(Exception e){}
	}
}
