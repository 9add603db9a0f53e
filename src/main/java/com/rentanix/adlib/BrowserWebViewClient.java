/*
 * Serves as the WebView client for AdlibWebBrowserActivity: it shows the progress bar while a page
 * loads and hides it when done, resubmits forms without asking, and routes each navigated URL.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

final class BrowserWebViewClient extends ContextWebViewClient
{
	final AdlibWebBrowserActivity activity;

	public BrowserWebViewClient(AdlibWebBrowserActivity activityRef, Context context)
	{
		super(context);
		activity = activityRef;
	}

	public final void onFormResubmission(WebView view, Message dontResend, Message resend)
	{
		resend.sendToTarget();
	}

	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.INVISIBLE);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Schemes other than http and https go to an external VIEW intent and the browser activity
		// finishes; any failure is ignored.
		if (!url.startsWith("http:") && !url.startsWith("https:"))
			try{
				Context context = (Context)contextRef.get();
				if (context != null) {
					context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					activity.finish();
				}
			}catch(Exception e){}
		else if (!activity.goBackUrl.equals("") && activity.goBackUrl.equals(url))
		{
			// A URL equal to goBackUrl navigates back instead of loading; goBackUrl is emptied so
			// this happens once.
			activity.goBackUrl = "";
			view.goBack();
		} else {
			view.loadUrl(url);
		}
		// Returning true stops the WebView from loading the URL itself, so each branch above
		// handles it.
		return true;
	}

}
