/*
 * WebChromeClient subclass that only keeps a reference to the AdView whose web view it serves.
 */
package com.rentanix.adlib;

import android.webkit.WebChromeClient;

final class AdChromeClient extends WebChromeClient {
    final AdView owner;

    private AdChromeClient(AdView adView) { owner=adView; }

    AdChromeClient(AdView adView, byte marker) { this(adView); }
}
