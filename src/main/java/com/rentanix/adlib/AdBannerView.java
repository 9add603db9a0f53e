/*
 * Shows a locally stored ad page in an AdWebView: the fullscreen page or the banner page from
 * AdConfig, chosen by the fullscreen flag. The constructor builds the web view hidden and wires up
 * AdTouchListener, AdJsInterface under the name "gotoAds" and AdWebViewClient, which reveals the
 * view once the page finishes. It also loads the page at once when AdConfig has one. load()
 * reports failure through AdBaseView's handler when no page exists; otherwise it posts a
 * DelayedLoadTask that reports loaded and shown after delayMillis. onPause, onResume and onDestroy
 * forward the lifecycle to the web view.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public final class AdBannerView extends AdBaseView{

	/**
	 * AdWebViewClient reads this field directly; onDestroy clears the reference and then sets the
	 * field to null.
	 */
	WeakReference webViewRef;
	/**
	 * Lets loadLocalPage load the page at most once per view, although both the constructor and
	 * load() call it.
	 */
	private boolean loaded = false;
	/**
	 * DelayedLoadTask sets this to 0, so only the first load() waits 300 ms and later calls post
	 * with no delay.
	 */
	int delayMillis = 300;
	public boolean fullscreen = false;

	public AdBannerView(Context context){
		this(context,false);
	}

	public AdBannerView(Context context,boolean fullscreen) {
		super(context);

		this.fullscreen = fullscreen;

		webViewRef = new WeakReference(new AdWebView(context));
		float density = getResources().getDisplayMetrics().density;
		// Converts 50 dp to pixels with rounding: at density 2.0, 50*2.0+0.5 = 100.5, which
		// truncates to 100 px.
		int height = (int) (50*density + 0.5f);
		LinearLayout.LayoutParams mLayoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height );
		((WebView)webViewRef.get()).setLayoutParams(mLayoutParams);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        ((WebView)webViewRef.get()).setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        ((WebView)webViewRef.get()).setVerticalScrollBarEnabled(false);
        ((WebView)webViewRef.get()).setHorizontalScrollBarEnabled(false);
		((WebView)webViewRef.get()).setOnTouchListener(new AdTouchListener(this));
		((WebView)webViewRef.get()).getSettings().setLoadWithOverviewMode(true);
		((WebView)webViewRef.get()).getSettings().setUseWideViewPort(true);
		((WebView)webViewRef.get()).getSettings().setJavaScriptEnabled(true);
		((WebView)webViewRef.get()).addJavascriptInterface(new AdJsInterface(getContext()), "gotoAds");
		((WebView)webViewRef.get()).setWebViewClient(new AdWebViewClient(this));
		((WebView)webViewRef.get()).setVisibility(View.INVISIBLE);
		addView(((WebView)webViewRef.get()));

		// This is the same page check as load(), but when the page is missing it loads nothing and
		// reports nothing.
		boolean _load = false;
		if(fullscreen) {
			if(AdConfig.getInstance().hasFullscreenPage()) {
				_load = true;
			}
		} else {
			if(AdConfig.getInstance().hasBannerPage()) {
				_load = true;
			}
		}
		if(_load) {
			loadLocalPage();
		}
	}
	
	/**
	 * Calls a public no-argument WebView method by name through reflection; any failure, such as
	 * the method being absent, is swallowed and the caller carries on.
	 */
	private static void invokeWebViewMethod(WebView webView, String methodName) {
        try {
            Method method = WebView.class.getMethod(methodName);
            method.invoke(webView);
        } catch(Exception ignored) {
        }
    }
	
	private void loadLocalPage() {
		if(!loaded) {
			if(webViewRef.get()!=null) {
				loaded = true;
				if(fullscreen) {
					((WebView)webViewRef.get()).loadUrl("file://"+AdConfig.getInstance().getFullscreenPagePath());
				} else {
					((WebView)webViewRef.get()).loadUrl("file://"+AdConfig.getInstance().getBannerPagePath());
				}
			}
		}
	}

	public final void load(){
		boolean _load = false;
		if(fullscreen) {
			if(AdConfig.getInstance().hasFullscreenPage()) {
				_load = true;
			} else {
				_load = false;
			}
		} else {
			if(AdConfig.getInstance().hasBannerPage()) {
				_load = true;
			} else {
				_load = false;
			}
		}
		if(_load) {
			loadLocalPage();

			// new Handler() binds to the calling thread's Looper, so load() must run on a thread
			// that has one.
			new Handler().postDelayed(new DelayedLoadTask(this), delayMillis);
		} else {
			notifyFailed();
		}
	}

	public final void clearHandler(){
		super.clearHandler();
	}

	public final void onResume(){
		if(webViewRef.get()!=null) {
			invokeWebViewMethod((WebView)webViewRef.get(),"onResume");
			((WebView)webViewRef.get()).getSettings().setJavaScriptEnabled(true);
			((WebView)webViewRef.get()).reload();	
		}
	}

	public final void onDestroy(){
		if(webViewRef != null) {
			if(webViewRef.get() != null) {
				removeView(((WebView)webViewRef.get()));
				((AdWebView)webViewRef.get()).destroy();
				webViewRef.clear();
			}
			webViewRef = null;
		}
		super.onDestroy();
	}

	public final void onPause(){
		if(webViewRef.get()!=null) {
			// Pausing also turns JavaScript off; onResume turns it back on and reloads the page.
			invokeWebViewMethod((WebView)webViewRef.get(),"onPause");
			((WebView)webViewRef.get()).getSettings().setJavaScriptEnabled(false);
		}
	}

}
