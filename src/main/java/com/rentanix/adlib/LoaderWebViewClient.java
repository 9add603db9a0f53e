/*
 * WebView client for AdLoader's page. It reports a finished load to the loader only when the page
 * belongs to the loader's current WebView. It cancels any load that has an SSL error, and it keeps
 * link navigation in the same view.
 */
package com.rentanix.adlib;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoaderWebViewClient extends WebViewClient {

	final AdLoader owner;
	
    private LoaderWebViewClient(AdLoader owner) {
    	this.owner = owner;
    }

    /**
     * The byte argument only selects this package-visible constructor and is never read.
     */
    LoaderWebViewClient(AdLoader owner, byte unused) {
    	this(owner);
    }

    public final void onPageFinished(WebView view, String url) {
    	// Only the loader's current WebView counts; setting pageFinished stops TimeoutTask from
    	// reporting failure.
    	if((owner.webViewRef != null) && owner.webViewRef.get() == view)
        {
    		owner.pageFinished = true;
    		owner.onPageFinished();
        }
    }

    public final void onReceivedSslError(WebView webview, SslErrorHandler ssl, SslError error) {
        // Any SSL error cancels the load.
        ssl.cancel();
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String s) {
        view.loadUrl(s);
        return true;
    }
}
