/*
 * Robolectric tests of the player screen working against a real PlayerService on
 * ShadowMediaPlayer. setUp makes three empty audio files with known media info, points the startup
 * folder at them, installs package signatures and runs startPlayer. startPlayer goes from
 * MainActivity's Play press to a started service and a hand-delivered connection. Tests then press
 * widgets or send broadcasts and read both the activity's fields and the service's state.
 * useLongerPlaylist swaps the one-file playlist for three entries on both sides, and tearDown
 * destroys the service after each test.
 */
package com.jalronor.musicdirectoryplayerads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.*;

import com.actionbarsherlock.view.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private String a, b, c; // Rock/a.mp3, Rock/b.mp3, Jazz/c.mp3
	private ServiceController<PlayerService> sc;
	private PlayerActivity pa;
	private PlayerService service;
	private Intent serviceIntent;

	@Before
	public void setUp() throws Exception {
		File root = tmp.newFolder("music");
		a = file(root, "Rock", "a.mp3");
		b = file(root, "Rock", "b.mp3");
		c = file(root, "Jazz", "c.mp3");
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString("prefStartupDirectory", root.getPath()).commit();
		// Certificate bytes that do NOT pass the check in onCreate: the playlist is cut to one file.
		byte[] cert = new byte[600];
		Arrays.fill(cert, (byte) 0x11);
		// The signatures are replaced before startPlayer, so PlayerActivity's onCreate sees them
		// when it sets up the playlist.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.signatures = new Signature[]{new Signature(cert)};
		startPlayer();
	}

	@After
	public void tearDown() {
		if (sc != null) sc.destroy(); // clears PlayerService's static running flag
	}

	private static String file(File root, String dir, String name) throws Exception {
		File f = new File(new File(root, dir), name);
		f.getParentFile().mkdirs();
		f.createNewFile();
		// MediaInfo gives every file a 60000 ms duration and an 80 ms preparation delay; the
		// duration makes a 50 % seek land at 30000 ms, and the delay is why tests idle 100 ms
		// before expecting playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 80));
		return f.getPath();
	}

	/**
	 * Checks the Rock folder in MainActivity, presses Play and does the host's part in a device's order: the
	 * service starts and prepares its first file for 80 ms, and the screen's connection comes before that ends.
	 */
	private void startPlayer() {
		// MainActivity opens the startup folder stored in setUp, where Rock is one of the rows.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ListView list = (ListView) main.findViewById(R.id.idListMain);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("Rock".equals(((TextView) row.findViewById(R.id.rowTextView)).getText().toString()))
				row.findViewById(R.id.rowCheckBox).performClick();
		}
		main.findViewById(R.id.idButtonPlay).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Marking the service unbindable keeps bindService from connecting on its own, so the
		// connection is delivered by hand below, after the service exists.
		shadowOf(app).declareComponentUnbindable(new ComponentName(main, PlayerService.class));
		org.robolectric.android.controller.ActivityController<PlayerActivity> ac =
				Robolectric.buildActivity(PlayerActivity.class, next).create();
		pa = ac.get();
		serviceIntent = shadowOf(app).getNextStartedService();
		sc = Robolectric.buildService(PlayerService.class, serviceIntent);
		// startCommand(0, 1) passes no flags and start id 1, which begins preparing the first
		// file.
		service = sc.create().startCommand(0, 1).get();
		ac.start().resume().visible();
		shadowOf(app).getBoundServiceConnections().get(0)
				.onServiceConnected(serviceIntent.getComponent(), service.onBind(serviceIntent));
		// 100 ms covers the 80 ms preparation, so the first file is playing when a test begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Test-only widening: the check leaves one file, so the activity and service get A A B. */
	private void useLongerPlaylist() {
		// Both sides get the same list object so the activity and the service agree on indices: 0
		// and 1 in Rock, 2 in Jazz.
		ArrayList<String> list = new ArrayList<>(Arrays.asList(a, b, c));
		pa.playlist = list;
		pa.endIndex = 2;
		service.activePlaylist = list;
		service.setPlayRange(0, 2);
		pa.refreshUi();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static TextView row(int id, PlayerActivity pa, int pos) {
		ListView lv = (ListView) pa.findViewById(id);
		// A null convertView makes the adapter build the row afresh, so the colour choice runs for
		// that position.
		return (TextView) lv.getAdapter().getView(pos, null, lv);
	}

	@Test
	public void screenStartsServiceWithCutPlaylistAndShowsFile() {
		// a is the only entry in both the screen's playlist and the playlist extra the service was
		// started with.
		assertEquals(Arrays.asList(a), pa.playlist);
		assertEquals(Arrays.asList(a), serviceIntent.getStringArrayListExtra("com.example.musicdirectoryplayer.PLAYLIST"));
		assertTrue(pa.serviceBound);
		assertSame(service, pa.playerService);
		assertTrue(service.isMediaPlaying());
		assertEquals("a.mp3", text(pa.findViewById(R.id.idTextViewFileName)));
		assertEquals("Rock", text(row(R.id.idListDir, pa, 0)));
		assertEquals("a.mp3", text(row(R.id.idListFile, pa, 0)));
		Button playPause = (Button) pa.findViewById(R.id.idButtonPlayPause);
		assertEquals("||", text(playPause));
		// The paused state shows only after idling, once the service's message has reached the
		// screen.
		playPause.performClick();
		idle();
		assertFalse(service.isMediaPlaying());
		assertEquals("\u25B7", text(playPause));
	}

	@Test
	public void modeButtonsCycleAndFileButtonsStopAtTheEnds() {
		Button repeat = (Button) pa.findViewById(R.id.idButtonRepeat);
		Button shuffle = (Button) pa.findViewById(R.id.idButtonShuffle);
		View preDir = pa.findViewById(R.id.idButtonPreDir), nextDir = pa.findViewById(R.id.idButtonNextDir);
		String r = pa.getString(R.string.textRepeat), s = pa.getString(R.string.textShuffle);
		// Each press moves the repeat label one step, from D to * to 1 and back to none; the
		// previous and next folder buttons are off only at 1.
		for (String label : new String[]{r + " D", r + " *", r + " 1", r}) {
			repeat.performClick();
			assertEquals(label, text(repeat));
			boolean one = label.endsWith(" 1");
			assertEquals(!one, preDir.isEnabled());
			assertEquals(!one, nextDir.isEnabled());
		}
		// Shuffle steps through D, * and none, and the folder buttons are off only at *.
		for (String label : new String[]{s + " D", s + " *", s}) {
			shuffle.performClick();
			assertEquals(label, text(shuffle));
			boolean all = label.endsWith(" *");
			assertEquals(!all, preDir.isEnabled());
			assertEquals(!all, nextDir.isEnabled());
		}
		// With a one-file playlist, the previous and next file buttons have nowhere to go and only
		// show toasts.
		pa.findViewById(R.id.idButtonPreFile).performClick();
		assertEquals(pa.getString(R.string.textFirstFile), ShadowToast.getTextOfLatestToast());
		pa.findViewById(R.id.idButtonNextFile).performClick();
		assertEquals(pa.getString(R.string.textLastFile), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seekBarFollowsProgressAndDragSeeks() {
		SeekBar bar = pa.seekBar;
		assertEquals(0, bar.getProgress());
		// The progress updater runs about once a second, so one simulated second makes the bar
		// match the service's percentage.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(service.getProgressPercent(), bar.getProgress());
		assertTrue(bar.getProgress() > 0);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		// Starting a drag stops the updater so setProgress(50) is not overwritten; the release
		// seeks to 50 % of 60000 ms, which is 30000 ms.
		l.onStartTrackingTouch(bar);
		bar.setProgress(50);
		l.onStopTrackingTouch(bar);
		idle();
		assertEquals(30000, service.mediaPlayer.getCurrentPosition());
	}

	@Test
	public void tapsOnFolderAndFileListsPlayTheirFile() {
		useLongerPlaylist();
		ListView dirs = (ListView) pa.findViewById(R.id.idListDir);
		ListView files = (ListView) pa.findViewById(R.id.idListFile);
		// Folder row 1 is Jazz, which starts at playlist index 2, so c.mp3 plays.
		dirs.performItemClick(dirs.getAdapter().getView(1, null, dirs), 1, 1);
		assertEquals(2, service.getCurrentIndex());
		assertEquals("c.mp3", service.getCurrentFileName());
		// File row 1 is playlist index 1, b.mp3; playing it starts a new preparation, hence the
		// 100 ms idle.
		files.performItemClick(files.getAdapter().getView(1, null, files), 1, 1);
		assertEquals(1, service.getCurrentIndex());
		assertEquals("b.mp3", service.getCurrentFileName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(service.isMediaPlaying());
	}

	@Test
	public void albumArtAndRotateButtonsFlipThePanels() {
		View art = pa.findViewById(R.id.idFrameLayout2), lists = pa.findViewById(R.id.idFrameLayout1);
		assertEquals(View.VISIBLE, art.getVisibility());
		assertEquals(View.INVISIBLE, lists.getVisibility());
		pa.findViewById(R.id.idAlbumArt).performClick();
		// A second of idling lets the flip finish before visibility is read; showSecond records
		// which panel is in front.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.INVISIBLE, art.getVisibility());
		assertEquals(View.VISIBLE, lists.getVisibility());
		assertTrue(pa.showSecond);
		pa.findViewById(R.id.idButtonRotate).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, art.getVisibility());
		assertEquals(View.INVISIBLE, lists.getVisibility());
		assertFalse(pa.showSecond);
	}

	@Test
	public void upStopsServiceAndReturnsToMain() {
		// Minimal ActionBarSherlock MenuItem: only getItemId is answered.
		MenuItem home = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(),
				new Class<?>[]{MenuItem.class},
				(p, m, args) -> m.getName().equals("getItemId") ? android.R.id.home : null);
		pa.onOptionsItemSelected(home);
		assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(pa.serviceBound);
		assertTrue(pa.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(pa).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backStopsServiceAndLeaves() {
		pa.onBackPressed();
		assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertFalse(pa.serviceBound);
		assertTrue(pa.isFinishing());
	}

	@Test
	public void refreshGroupsFoldersAndAdaptersColourThePlayingRow() {
		useLongerPlaylist();
		// The three entries group into runs: Rock from 0 and Jazz from 2, with file names in
		// playlist order.
		assertEquals(Arrays.asList("Rock", "Jazz"), pa.dirItems);
		assertEquals(Arrays.asList(0, 2), pa.directoryStartIndices);
		assertEquals(Arrays.asList("a.mp3", "b.mp3", "c.mp3"), pa.fileItems);
		service.currentIndex = 1; // test-only: the service plays b.mp3 in Rock
		// At index 1, Rock is the last folder starting at or before 1 (Jazz starts at 2), so its
		// row gets the primary colour, as does file row 1.
		assertEquals(pa.primaryTextColor, row(R.id.idListDir, pa, 0).getCurrentTextColor());
		assertEquals(pa.grayTextColor, row(R.id.idListDir, pa, 1).getCurrentTextColor());
		assertEquals(pa.grayTextColor, row(R.id.idListFile, pa, 0).getCurrentTextColor());
		assertEquals(pa.primaryTextColor, row(R.id.idListFile, pa, 1).getCurrentTextColor());
		assertEquals(pa.grayTextColor, row(R.id.idListFile, pa, 2).getCurrentTextColor());
	}

	@Test
	public void computeRangeForRepeatDirTakesTheCurrentFoldersRun() {
		useLongerPlaylist();
		service.currentIndex = 1; // test-only: b.mp3 in Rock (A A B)
		// RepeatDir limits the range to the current folder's run: index 1 lies in Rock's run, 0 to
		// 1.
		service.setRepeatMode(RepeatMode.RepeatDir);
		pa.computeRange();
		assertEquals(0, pa.startIndex);
		assertEquals(1, pa.endIndex);
		service.currentIndex = 2; // the last folder's run ends at the last entry
		pa.computeRange();
		assertEquals(2, pa.startIndex);
		assertEquals(2, pa.endIndex);
	}

	@Test
	public void stoppedMessageResetsBarAndLabel() {
		pa.seekBar.setProgress(40);
		// The stopped broadcast goes through LocalBroadcastManager, where the screen receives it,
		// and idling delivers it.
		LocalBroadcastManager.getInstance(pa).sendBroadcast(new Intent("com.example.musicdirectoryplayer.LOCALMESSAGE_STOPED"));
		idle();
		assertEquals(0, pa.seekBar.getProgress());
		assertEquals("\u25B7", text(pa.playPauseButton));
	}
}
