package com.jalronor.musicdirectoryplayerads;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

final class DirectoryPickerListener implements Preference.OnPreferenceClickListener {
	/*
	 * DirectoryPickerListener
	 * - OnPreferenceClickListener for the directory picker preference
	 * - Handles all the logic for the directory picker
	 */

	final SettingsActivity activity;
	/**
	 * This is the path shown in the picker. Item clicks change it, and OK copies it into the
	 * preference's text box.
	 */
	String currentDir;
	/**
	 * This is shared with the dialog's adapter, which was built over this list. It has to stay the
	 * same list object.
	 */
	ArrayList entries;
	EditTextPreference startupDirPref;
	
	DirectoryPickerListener(SettingsActivity setActivity)
	{
		activity = setActivity;
		// The field holds the EditTextPreference. In onPreferenceClick, the parameter of the same
		// name shadows it.
		startupDirPref = (EditTextPreference)activity.findPreference("prefStartupDirectory");
	}

	@Override
	public final boolean onPreferenceClick(Preference startupDirPref) {
		// Get current startup directory value if it exists and is a directory.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(startupDirPref.getContext());
		// Fallback chain: saved value, first default string, external storage /Music, second
		// default string, external storage root, then "/". The first one that is an existing
		// directory wins.
		currentDir = prefs.getString("prefStartupDirectory", startupDirPref.getContext().getResources().getString(R.string.startupDirectory_default1));
		if (new File(currentDir).isDirectory() == false) {
			// Saved startup directory doesn't exist.  Try 1st default.
			currentDir = startupDirPref.getContext().getResources().getString(R.string.startupDirectory_default1);
			if (new File(currentDir).isDirectory() == false) {
				// 1st default startup directory doesn't exist.  Try 2nd default.
				currentDir = Environment.getExternalStorageDirectory().toString() + "/Music";
				if (new File(currentDir).isDirectory() == false) {
					// 2nd default startup directory doesn't exist.  Try 3rd default.
					currentDir = startupDirPref.getContext().getResources().getString(R.string.startupDirectory_default2);
					if (new File(currentDir).isDirectory() == false) {
						// 3rd default startup directory doesn't exist.  Try 4th default.
						currentDir = Environment.getExternalStorageDirectory().toString();
						if (new File(currentDir).isDirectory() == false) {
							// 4th default startup directory doesn't exist.  Just use the root "/".
							currentDir = "/";
						}
					}
				}
			}
		}
		
		AlertDialog.Builder folderPickerDialog = new AlertDialog.Builder(activity);
		
		folderPickerDialog.setTitle("Select directory");
		folderPickerDialog.setInverseBackgroundForced(true);
		
		// Create list view for list contents UI.
		final ListView listView = new ListView(activity);
		// A zero (transparent) cache color hint keeps the list from drawing a solid background
		// while it scrolls.
		listView.setCacheColorHint(0);
		
		// Create the list of directory entries.
		entries = new ArrayList();
		
		// Adapter that shows the directory entries in the list view.
		final ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.select_dialog_item, entries);
		
		// Display initial folder contents.
		SettingsActivity.listDirectory(activity, currentDir, entries);

		listView.setAdapter(arrayAdapter);
		// Item clicks change currentDir and refill entries while the dialog stays open.
		listView.setOnItemClickListener(new DirectoryItemClickListener(this, arrayAdapter));
		
		folderPickerDialog.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
		folderPickerDialog.setPositiveButton(android.R.string.ok, new ConfirmClickListener(this));
		folderPickerDialog.setView(listView);
		folderPickerDialog.show();
		
		// Returning true marks the click as handled.
		return true;
	}

}
