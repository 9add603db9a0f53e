/*
 * Click handler that opens the license screen, starting it through the held about activity rather
 * than through the clicked view's context.
 */
package com.jalronor.musicdirectoryplayerads;

import android.content.Intent;
import android.view.View;

final class AboutLicenseListener implements View.OnClickListener
{
	final AboutActivity	aboutActivity;

	AboutLicenseListener(AboutActivity activity) 
	{
		aboutActivity = activity;
	}
	
	@Override public final void onClick(View v)
	{
		Intent intent = new Intent(v.getContext(), LicenseActivity.class);
		aboutActivity.startActivity(intent);
	}
}
