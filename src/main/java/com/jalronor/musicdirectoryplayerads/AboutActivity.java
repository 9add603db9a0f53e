package com.jalronor.musicdirectoryplayerads;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows the app's name and a button to the licence screen.
 */
public class AboutActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(MainActivity.themeId);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		findViewById(R.id.idButtonLicense).setOnClickListener(new AboutLicenseListener(this));
	}

}
