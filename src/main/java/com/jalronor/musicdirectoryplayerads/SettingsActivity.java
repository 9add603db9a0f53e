package com.jalronor.musicdirectoryplayerads;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Theme, startup folder and About. The startup folder preference opens its own text dialog and,
 * on top of it, the folder picker of DirectoryPickerListener.
 */
public class SettingsActivity extends SherlockPreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(MainActivity.themeId);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);

		findPreference("prefStartupDirectory").setOnPreferenceClickListener(new DirectoryPickerListener(this));
		findPreference("prefAbout").setOnPreferenceClickListener(new AboutClickListener(this));
	}

	/**
	 * Fills entries in place because the picker's adapter holds the same list. At "/" there is no
	 * "..", and DirectoryItemClickListener then treats every row as a subfolder.
	 */
	static void listDirectory(SettingsActivity activity, String path, ArrayList entries) {
		entries.clear();
		if(!path.equals("/"))
			entries.add("..");

		// listFiles returns null for an unreadable folder, which then lists no subfolder.
		File[] dirs = new File(path).listFiles(new DirectoryFilter(activity));
		if(dirs != null) {
			String[] names = new String[dirs.length];
			for(int i = 0; i < dirs.length; i++)
				names[i] = dirs[i].getName();
			Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
			entries.addAll(Arrays.asList(names));
		}
	}

}
