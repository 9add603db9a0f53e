/*
 * Keeps every navigation inside the ad's web view and cancels any load that hits an SSL error.
 */
package com.rentanix.adlib;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdViewWebViewClient extends WebViewClient {
    final AdView owner;

    private AdViewWebViewClient(AdView adView) { owner=adView; }

    AdViewWebViewClient(AdView adView, byte marker) { this(adView); }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { handler.cancel(); }

    /**
     * Returning true after loadUrl makes this web view load the target itself rather than the
     * system choosing where to open it.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView wv, String url) { wv.loadUrl(url); return true;}
}
