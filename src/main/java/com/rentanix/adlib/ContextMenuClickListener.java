/*
 * Opens the context menu of AdlibWebBrowserActivity's menuView, whichever view was clicked.
 */
package com.rentanix.adlib;

import android.view.View;

final class ContextMenuClickListener implements View.OnClickListener
{
	final AdlibWebBrowserActivity activity;

	ContextMenuClickListener(AdlibWebBrowserActivity activityRef)
	{
		activity = activityRef;
	}

	public final void onClick(View v)
	{
		activity.openContextMenu(activity.menuView);
	}
}
