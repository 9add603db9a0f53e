package com.jalronor.musicdirectoryplayerads;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the licence notice of the library that the app ships.
 */
public class LicenseActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(MainActivity.themeId);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
	}

}
