/*
 * On message 10, reads banner, width and height from the JSON object and asks AdlibCore to show
 * that banner; sec and other codes are ignored, and a malformed object is dropped.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

final class BannerHandler extends Handler {
    final AdlibCore owner;

    BannerHandler(AdlibCore core) { owner = core; }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 10:
                JSONObject jobj = (JSONObject) message.obj;

                try {
                    String bannerUrl = jobj.getString("banner");
                    int w = jobj.getInt("width");
                    int h = jobj.getInt("height");

                    owner.showBanner(bannerUrl, w, h);
                } catch (JSONException e) {
                }
                break;
            default:
                break;
        }
    }
}
