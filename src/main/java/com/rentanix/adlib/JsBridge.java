/*
 * Object exposed to page script as gotoAds; holds its AdView and a Handler but declares no
 * methods.
 */
package com.rentanix.adlib;

import android.os.Handler;

public final class JsBridge {
    final AdView owner;

    private final Handler handler;

    public JsBridge(AdView adView) { owner = adView; handler = new Handler(); }
}
