package com.jalronor.musicdirectoryplayerads;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part (the startup folder preference, the launch) and prints what the
 * main screen shows. Run it as the README says, with -Dmusic.dir=FOLDER.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefStartupDirectory", System.getProperty("music.dir", "/")).commit();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		System.out.println(((TextView) activity.findViewById(R.id.idPathText)).getText());
		ListView list = (ListView) activity.findViewById(R.id.idListMain);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			CheckBox checkBox = (CheckBox) row.findViewById(R.id.rowCheckBox);
			String check = checkBox.getVisibility() != View.VISIBLE ? "   " : checkBox.isChecked() ? "[x]" : "[ ]";
			System.out.println(check + " " + ((TextView) row.findViewById(R.id.rowTextView)).getText());
		}
	}
}
