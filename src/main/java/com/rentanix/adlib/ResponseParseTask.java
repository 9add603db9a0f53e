/*
 * Parses an ad server JSON response and reports the outcome to the given handler. It sends -1 for
 * failure, 2 with the src string for an MRAID ad, or 1 with a request URL built from url and
 * param. Along the way it stores rp2 in owner.adSession, vs in owner.vs and the extended param in
 * owner.param. A missing required field or a JSON error ends in -1.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

import java.net.URLEncoder;

import org.json.JSONObject;

final class ResponseParseTask implements Runnable {
	final AdLoader owner;
	private final String response;
	private final Handler handler;

	ResponseParseTask(AdLoader owner, String response, Handler handler) {
		this.owner = owner;
		this.response = response;
		this.handler = handler;
	}

	@Override
	public final void run() {
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(response);
			String res = json.getString("res");
			int rp2 = json.getInt("rp2");
			owner.adSession.setRp2(rp2);
			// res "-1" is the failure answer; rp2 is saved before this check, so it is stored even
			// then.
			if (res.equals("-1"))
				handler.sendEmptyMessage(-1);
			else{
				owner.vs = json.getInt("vs");
				int mraid = 0;
				try {
					// mraid is optional: a missing or non-integer value counts as 0, which takes
					// the plain URL path.
					mraid = json.getInt("mraid");
				}catch(Exception e){}
				if(mraid==1) {
					String prefetch = (String)json.get("src");
					if(prefetch!=null) {
						Message msg = Message.obtain(handler, 2, prefetch);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-1);
					}
				} else {
					String requestUrl = (String)json.get("url");
					owner.param = json.getString("param");
					// Appends the owner's ext value, URL-encoded as UTF-8, as an ext parameter.
					owner.param = owner.param+"&ext="+URLEncoder.encode(owner.ext, "utf-8");
					if(requestUrl!=null) {
						// Adds "?" only when the URL has none: url "a/b" with param "x=1" gives
						// "a/b?x=1", while a url already holding "?" is joined as it is.
						if(requestUrl.indexOf("?")<0) {
							requestUrl=requestUrl+"?";
						}
						String fullUrl = requestUrl+owner.param;
						Message msg = Message.obtain(handler, 1, fullUrl);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-1);
					}
				}
			}
		}catch(Exception jE){
			handler.sendEmptyMessage(-1);
		}
	}
}
