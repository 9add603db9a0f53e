/*
 * Dispatches ad request results, using the codes ResponseParseTask sends, to AdLoader: 1 loads the
 * URL in obj, 2 loads the MRAID source in obj, and -1 reports failure. Other codes and any
 * exception are ignored.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

final class ResultMessageHandler extends Handler {
	final AdLoader owner;

	ResultMessageHandler(AdLoader owner) {
		this.owner = owner;
	}

	public final void handleMessage(Message msg) {
		//ad request result message
		try {
			switch(msg.what) {
				case 1: // url success
					String url = (String) msg.obj;
					owner.loadAdUrl(url);
					break;
				case 2: // mraid success
					String data = (String) msg.obj;
					owner.loadMraidSource(data);
					break;
				case -1: // failed
					owner.onLoadFailed();
					break;
				default:
					break;
			}
		}catch(Exception e){}
	}
}
