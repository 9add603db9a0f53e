/*
 * When the ad page finishes, makes the banner's hidden web view visible and removes and re-adds it
 * to the AdBannerView; later finishes leave it alone while it stays visible.
 */
package com.rentanix.adlib;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient{

	final AdBannerView adView;

	AdWebViewClient(AdBannerView adView) {
		this.adView = adView;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if(((WebView)adView.webViewRef.get()).getVisibility()==View.INVISIBLE) {
			((WebView)adView.webViewRef.get()).setVisibility(View.VISIBLE);
			adView.removeView(((AdWebView)adView.webViewRef.get()));
			adView.addView(((AdWebView)adView.webViewRef.get()));
		}
	}
}
