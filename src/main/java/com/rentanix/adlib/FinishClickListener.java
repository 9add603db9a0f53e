/*
 * Finishes AdlibWebBrowserActivity, whichever view was clicked.
 */
package com.rentanix.adlib;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
	final AdlibWebBrowserActivity activity;

	FinishClickListener(AdlibWebBrowserActivity activityRef)
	{
		activity = activityRef;
	}

	public final void onClick(View v)
	{
		activity.finish();
	}
}
