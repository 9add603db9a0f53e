package com.jalronor.musicdirectoryplayerads;

import android.content.Intent;
import android.preference.Preference;

final class AboutClickListener implements Preference.OnPreferenceClickListener {
	/*
	 * AboutClickListener
	 * - OnPreferenceClickListener for the about preference
	 * - Open the about activity
	 */
	
	final SettingsActivity activity;

	AboutClickListener(SettingsActivity setActivity)
	{
		activity = setActivity;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {

		// Start the about activity.
		Intent intent = new Intent(activity, AboutActivity.class);
		// This is started from the settings activity, so Back returns to the settings screen.
		activity.startActivity(intent);
		
		// Returning true marks the click as handled.
		return true;
	}

}
