/*
 * Mirrors a page's load progress onto AdlibWebBrowserActivity's progress bar. The byte-argument
 * constructor only forwards to the private one, so other classes in the package can create it.
 */
package com.rentanix.adlib;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient
{
	final AdlibWebBrowserActivity activity;

	private ProgressChromeClient(AdlibWebBrowserActivity activityRef)
	{
		activity = activityRef;
	}

	ProgressChromeClient(AdlibWebBrowserActivity activityRef, byte unused)
	{
		this(activityRef);
	}

	public final void onProgressChanged(WebView view, int newProgress)
	{
		activity.progressBar.setProgress(newProgress);
	}
}
