/*
 * Robolectric tests of the folder browser, its check marks and playlist building, Reset and
 * Recent, the menu and theme, the settings folder picker, the About and licence screens, and the
 * ad container. Each test gets a fresh music tree from makeMusic. Then start stores the startup
 * folder preference and builds MainActivity, which opens that folder. The helpers drive the list
 * as a user would and read results from the activity's fields, from toasts or from the intent that
 * Play starts. themeId is static, so its asserts follow a start in the same test.
 */
package com.jalronor.musicdirectoryplayerads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.rentanix.adlib.AdBannerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * TemporaryFolder makes a new root for each test and deletes it afterwards; music lives
	 * directly in that root, so the root is the startup folder's parent.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File music;

	/** music holds the folders rock (2.mp3, 1.mp3) and jazz (a.ogg), x.mp3, b.ogg and notes.txt. */
	@Before
	public void makeMusic() throws Exception {
		music = tmp.newFolder("music");
		// A name with a slash gets its folder created first through mkdirs; notes.txt is a
		// non-audio file that no expected listing contains.
		for (String name : new String[] { "rock/2.mp3", "rock/1.mp3", "jazz/a.ogg", "x.mp3", "b.ogg", "notes.txt" }) {
			File file = new File(music, name);
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
	}

	private MainActivity start(String startupDirectory) {
		// The preference must be written before setup runs onCreate, which opens the listing at
		// this folder; an unusable path takes the fallback tested below.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefStartupDirectory", startupDirectory).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static ArrayList<String> rows(MainActivity activity) {
		// Prefixing "+" to checked rows lets one list comparison cover check state and order
		// together; for example, a checked rock folder reads "+rock".
		ArrayList<String> rows = new ArrayList<String>();
		for (MainActivity.NameChk row : activity.nameChkList)
			rows.add((row.isChecked() ? "+" : "") + row.getName());
		return rows;
	}

	/** Clicks the check box of the named row, as a user does. */
	private static void check(MainActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.idListMain);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a fresh row for position i; clicking its
			// check box still updates the activity, as the checked-list asserts show.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.rowTextView)).getText().toString().equals(name))
				row.findViewById(R.id.rowCheckBox).performClick();
		}
	}

	private static void tap(MainActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.idListMain);
		// The position is the row's index in rows(), so a checked row must be named with its "+"
		// prefix, as "+rock" is below.
		list.performItemClick(null, rows(activity).indexOf(name), 0);
	}

	private static ArrayList<String> playlistOfPlay(MainActivity activity) {
		activity.findViewById(R.id.idButtonPlay).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringArrayListExtra("com.example.musicdirectoryplayer.PLAYLIST");
	}

	@Test
	public void startShowsTheFolderWithFoldersFirstThenAudioFiles() {
		MainActivity activity = start(music.getPath());

		assertEquals(music.getPath(), ((TextView) activity.findViewById(R.id.idPathText)).getText().toString());
		// ".." comes first, then folders, then audio files, each group sorted by name; notes.txt
		// is left out.
		assertEquals(Arrays.asList("..", "jazz", "rock", "b.ogg", "x.mp3"), rows(activity));
		assertEquals(R.style.Theme_Sherlock, MainActivity.themeId);
	}

	@Test
	public void startFallsBackWithToastWhenTheSavedFolderIsGone() {
		MainActivity activity = start(new File(music, "gone").getPath());

		assertEquals(activity.getString(R.string.textSetTop), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(activity.currentPath).isDirectory());
	}

	@Test
	public void browseEntersFoldersGoesUpAndBackExitsOnlyOnASecondPressAtTheTop() throws Exception {
		// stray.mp3 sits beside music in the temporary root, so it shows only once browsing goes
		// above the startup folder.
		tmp.newFile("stray.mp3");
		MainActivity activity = start(music.getPath());

		tap(activity, "rock");
		assertEquals(new File(music, "rock").getPath(), activity.pathText.getText().toString());
		assertEquals(Arrays.asList("..", "1.mp3", "2.mp3"), rows(activity));
		tap(activity, "1.mp3");
		assertEquals(new File(music, "rock").getPath(), activity.currentPath);
		tap(activity, "..");
		assertEquals(music.getPath(), activity.currentPath);

		// The top is the startup folder's parent, where no ".." row shows, a file row opens nothing
		// and a folder that can't be read (here gone since the listing) only shows a toast.
		File gone = tmp.newFolder("gone");
		// Back from the startup folder moves up one level to its parent, which is the browsing
		// top.
		activity.onBackPressed();
		assertEquals(tmp.getRoot().getPath(), activity.currentPath);
		assertEquals(Arrays.asList("gone", "music", "stray.mp3"), rows(activity));
		tap(activity, "stray.mp3");
		gone.delete();
		tap(activity, "gone");
		assertEquals("No permission", ShadowToast.getTextOfLatestToast());
		assertEquals(tmp.getRoot().getPath(), activity.pathText.getText().toString());
		assertEquals(Arrays.asList("gone", "music", "stray.mp3"), rows(activity));
		// The first back press at the top only warns; a second one soon after finishes the
		// activity.
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.textPressBack), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backPressesMoreThanTwoSecondsApartDoNotExit() throws Exception {
		MainActivity activity = start(music.getPath());
		activity.onBackPressed();
		activity.onBackPressed();
		// The first press goes up to the top and the second warns; waiting past the two-second
		// window makes the third a fresh first press, which only warns again.
		Thread.sleep(2100);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void checkAndUncheckFoldersAndFiles() {
		MainActivity activity = start(music.getPath());

		check(activity, "rock");
		check(activity, "x.mp3");
		assertEquals(Arrays.asList("..", "jazz", "+rock", "b.ogg", "+x.mp3"), rows(activity));
		// checkedDirs and checkedDirFileCounts run in parallel. rock counts its 2 files, and x.mp3
		// adds its own folder, music, with a count of 1. checkedFiles then holds 1.mp3, 2.mp3 and
		// x.mp3, which is 3 paths.
		assertEquals(Arrays.asList(new File(music, "rock").getPath(), music.getPath()), activity.checkedDirs);
		assertEquals(Arrays.asList(2, 1), activity.checkedDirFileCounts);
		assertEquals(3, activity.checkedFiles.size());

		// Checking a checked row again unchecks it and removes its files, and a folder whose count
		// reaches zero leaves both lists.
		check(activity, "rock");
		check(activity, "x.mp3");
		assertTrue(activity.checkedFiles.isEmpty());
		assertTrue(activity.checkedDirs.isEmpty());
		assertTrue(activity.checkedDirFileCounts.isEmpty());

		// A folder that is gone since the listing lists nothing and counts as empty.
		new File(music, "jazz/a.ogg").delete();
		new File(music, "jazz").delete();
		check(activity, "jazz");
		assertEquals(Arrays.asList(new File(music, "jazz").getPath()), activity.checkedDirs);
		assertEquals(Arrays.asList(0), activity.checkedDirFileCounts);
	}

	@Test
	public void checkedFileCountsOfOneFolderRiseAndFall() {
		MainActivity activity = start(music.getPath());

		check(activity, "x.mp3");
		check(activity, "b.ogg");
		// Two files of one folder share one entry: x.mp3 and b.ogg give music a count of 2,
		// unchecking x.mp3 leaves 1, and unchecking b.ogg removes music.
		assertEquals(Arrays.asList(2), activity.checkedDirFileCounts);
		check(activity, "x.mp3");
		assertEquals(Arrays.asList(1), activity.checkedDirFileCounts);
		assertEquals(Arrays.asList(new File(music, "b.ogg").getPath()), activity.checkedFiles);
		check(activity, "b.ogg");
		assertTrue(activity.checkedDirs.isEmpty());
	}

	@Test
	public void playStartsThePlayerWithTheCheckedFilesOrEmptyShowsAToast() {
		MainActivity activity = start(music.getPath());

		activity.findViewById(R.id.idButtonPlay).performClick();
		assertEquals("No music files found", ShadowToast.getTextOfLatestToast());

		check(activity, "rock");
		// Files inside a folder come out sorted, 1.mp3 before 2.mp3, although 2.mp3 was created
		// first.
		assertEquals(Arrays.asList(new File(music, "rock/1.mp3").getPath(), new File(music, "rock/2.mp3").getPath()),
				playlistOfPlay(activity));
	}

	private ArrayList<String> paths(String... names) {
		ArrayList<String> paths = new ArrayList<String>();
		for (String name : names)
			paths.add(new File(music, name).getPath());
		return paths;
	}

	@Test
	public void playlistFollowsTheCheckOrderOfFoldersWithFilesSortedWithin() throws Exception {
		new File(music, "rock/live").mkdir();
		new File(music, "rock/live/l.mp3").createNewFile();
		new File(music, "rock/z.mp3").createNewFile();
		MainActivity activity = start(music.getPath());

		check(activity, "rock");
		check(activity, "jazz");
		// Folders follow the order in which they were checked, rock before jazz, not name order.
		assertEquals(paths("rock/1.mp3", "rock/2.mp3", "rock/z.mp3", "jazz/a.ogg"), playlistOfPlay(activity));

		// A folder's own files stay together though a checked folder's files sort among them.
		activity.findViewById(R.id.idButtonReset).performClick();
		check(activity, "b.ogg");
		check(activity, "x.mp3");
		check(activity, "rock");
		assertEquals(paths("b.ogg", "x.mp3", "rock/1.mp3", "rock/2.mp3", "rock/z.mp3"), playlistOfPlay(activity));

		activity.findViewById(R.id.idButtonReset).performClick();
		check(activity, "rock");
		// The tap enters rock, whose row now reads "+rock"; live is then checked from inside it,
		// so its file follows rock's own files.
		tap(activity, "+rock");
		check(activity, "live");
		assertEquals(paths("rock/1.mp3", "rock/2.mp3", "rock/z.mp3", "rock/live/l.mp3"), playlistOfPlay(activity));

		// Recent keeps rock's count of 3 with only two of its files left.
		new File(music, "rock/1.mp3").delete();
		// Recent rebuilds the selection saved by the last Play, and the deleted 1.mp3 is simply
		// missing from the playlist.
		activity.findViewById(R.id.idButtonRecent).performClick();
		assertEquals(paths("rock/2.mp3", "rock/z.mp3", "rock/live/l.mp3"), playlistOfPlay(activity));
	}

	@Test
	public void resetClearsAndRecentRestoresTheLastPlayedSelection() {
		MainActivity activity = start(music.getPath());
		check(activity, "rock");
		check(activity, "x.mp3");
		// Play is pressed for its side effect of saving this selection for Recent; the returned
		// playlist is not needed.
		playlistOfPlay(activity);

		activity.findViewById(R.id.idButtonReset).performClick();
		assertEquals(Arrays.asList("..", "jazz", "rock", "b.ogg", "x.mp3"), rows(activity));
		assertTrue(activity.checkedFiles.isEmpty());

		activity.findViewById(R.id.idButtonRecent).performClick();
		assertEquals(Arrays.asList("..", "jazz", "+rock", "b.ogg", "+x.mp3"), rows(activity));
		// The restored counts match those from checking by hand: 2 for rock and 1 for music.
		assertEquals(Arrays.asList(2, 1), activity.checkedDirFileCounts);
	}

	@Test
	public void recentDropsFilesThatAreGoneAndFoldersLeftWithoutFiles() {
		MainActivity activity = start(music.getPath());
		check(activity, "jazz");
		check(activity, "rock");
		check(activity, "x.mp3");
		playlistOfPlay(activity);
		new File(music, "x.mp3").delete();
		new File(music, "rock/1.mp3").delete();
		new File(music, "jazz/a.ogg").delete();
		new File(music, "jazz").delete();

		activity.findViewById(R.id.idButtonRecent).performClick();
		// jazz is gone with its count; x.mp3 was its folder's only checked file, so that folder
		// goes; rock keeps its count.
		assertEquals(Arrays.asList(new File(music, "rock").getPath()), activity.checkedDirs);
		assertEquals(Arrays.asList(2), activity.checkedDirFileCounts);
		assertEquals(Arrays.asList(new File(music, "rock/2.mp3").getPath()), activity.checkedFiles);
	}

	@Test
	public void menuOpensSettingsAndQuitFinishes() {
		MainActivity activity = start(music.getPath());
		// MenuBuilder gives a real ActionBarSherlock menu for onCreateOptionsMenu to fill, so its
		// items can be found by id.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);

		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.idActionSettings)));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.idActionQuit)));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lightThemeSettingIsAppliedAtStart() {
		// The theme preference has to be stored before start, because themeId is set while the
		// activity starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("prefTheme", "light").commit();
		start(music.getPath());
		assertEquals(R.style.Theme_Sherlock_Light, MainActivity.themeId);
	}

	private static void clickPreference(SettingsActivity settings, String key) {
		// The preference's row is found by identity among the adapter's items; idling the main
		// looper then runs what the click posted, such as showing dialogs.
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (settings.findPreference(key) == list.getAdapter().getItem(i))
				list.performItemClick(null, i, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startupFolderPickerMovesThroughFoldersAndOkFillsTheTextBox() {
		// start stores music as the startup folder, which the preference text box and the picker
		// then begin from; it also sets the static themeId that SettingsActivity applies.
		start(music.getPath());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		EditTextPreference pref = (EditTextPreference) settings.findPreference("prefStartupDirectory");

		clickPreference(settings, "prefStartupDirectory");
		assertTrue(pref.getDialog().isShowing());
		// The folder picker is the latest dialog, shown over the preference's own text dialog; its
		// content view is the folder list, which holds no files.
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView folders = (ListView) shadowOf(picker).getView();
		assertEquals(Arrays.asList("..", "jazz", "rock"), items(folders));

		// Row 2 is rock; entering it toasts the new path, and since rock has no subfolders, only
		// ".." is left.
		folders.performItemClick(null, 2, 0);
		assertEquals(new File(music, "rock").getPath(), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(".."), items(folders));
		// Two taps on ".." climb from rock to music and then to the temporary root.
		folders.performItemClick(null, 0, 0);
		folders.performItemClick(null, 0, 0);
		assertEquals(tmp.getRoot().getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(items(folders).contains("music"));

		// OK writes the picker's current folder into the text box; idling lets the dismissal
		// finish before the asserts.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picker.isShowing());
		assertEquals(tmp.getRoot().getPath(), pref.getEditText().getText().toString());
	}

	@Test
	public void startupFolderPickerCancelLeavesTheTextBox() {
		start(music.getPath());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		EditTextPreference pref = (EditTextPreference) settings.findPreference("prefStartupDirectory");

		clickPreference(settings, "prefStartupDirectory");
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((ListView) shadowOf(picker).getView()).performItemClick(null, 1, 0);
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(picker.isShowing());
		assertEquals(music.getPath(), pref.getEditText().getText().toString());
	}

	@Test
	public void folderListAtTheRootHasNoUpRow() {
		ArrayList entries = new ArrayList();
		// listDirectory is called directly with a null activity on the real file-system root, so
		// the test expects the host to have a tmp folder there.
		SettingsActivity.listDirectory(null, "/", entries);
		assertFalse(entries.contains(".."));
		assertTrue(entries.contains("tmp"));
	}

	private static ArrayList<String> items(ListView list) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			items.add((String) list.getAdapter().getItem(i));
		return items;
	}

	@Test
	public void aboutOpensFromSettingsAndItsButtonOpensTheLicence() {
		start(music.getPath());
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		clickPreference(settings, "prefAbout");
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());

		// The About screen is built from the very intent the settings screen started, so the test
		// follows the real chain of screens.
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		aboutActivity.findViewById(R.id.idButtonLicense).performClick();
		Intent license = shadowOf(aboutActivity).getNextStartedActivity();
		assertEquals(LicenseActivity.class.getName(), license.getComponent().getClassName());

		LicenseActivity licenseActivity = Robolectric.buildActivity(LicenseActivity.class, license).setup().get();
		assertTrue(((TextView) licenseActivity.findViewById(R.id.idLicenseText)).getText().toString()
				.contains("Apache License, Version 2.0"));
	}

	@Test
	public void adContainerHoldsTheFailedBannerAndHides() {
		MainActivity activity = start(music.getPath());
		// Idling runs the work the ad view posted; with no ad delivered in the test, the banner
		// stays as the container's first child and the container is hidden.
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.idAds);
		assertTrue(ads.getChildAt(0) instanceof AdBannerView);
		assertEquals(View.GONE, ads.getVisibility());
	}
}
