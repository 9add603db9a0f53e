/*
 * Sends every navigated URL to an external VIEW intent through a weakly held Context, so the
 * client does not keep the context alive; returning true keeps the WebView from loading the URL
 * itself.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class ContextWebViewClient extends WebViewClient
{
	protected WeakReference contextRef;
	
	public ContextWebViewClient(Context context) {
		contextRef = new WeakReference(context);
	}
	
	public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
		// If the context has been collected nothing opens; a RuntimeException from startActivity,
		// such as no matching activity, is dropped.
		try {
			Context context = (Context)contextRef.get();
			if (context != null)
				context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		} catch(RuntimeException e){}
       
        
        return true;
    }
}
