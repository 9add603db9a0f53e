/*
 * Tests PlayerService under Robolectric by starting it with a playlist intent and driving the main
 * looper's clock so that playback advances. Each playlist file is registered with
 * ShadowMediaPlayer as 10 s long, so moving the clock past that point completes the track. A local
 * receiver records the service's PLAY, PAUSE, NEXTFILE and STOPED messages into local. The tests
 * check the current index, file name, notification text, toasts and lock flags after broadcasts,
 * notification clicks, media-button presses, call-state changes and focus changes. The go helper
 * sets a mode and range, plays for 3 s, then runs one navigation call. The controller built by
 * each test is destroyed afterwards.
 */
package com.jalronor.musicdirectoryplayerads;

import static com.jalronor.musicdirectoryplayerads.RepeatMode.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
	/**
	 * Prefix for every action and extra name the service uses; start() strips it together with the
	 * 13 characters of "LOCALMESSAGE_".
	 */
	static final String P = "com.example.musicdirectoryplayer.";
	/** Folders A A B B C, 10 s per file. */
	static final String[] FILES = {"/m/A/a1.mp3", "/m/A/a2.mp3", "/m/B/b1.mp3", "/m/B/b2.mp3", "/m/C/c1.mp3"};

	final Application app = RuntimeEnvironment.getApplication();
	/** Local messages received, without the action prefix. */
	final List<String> local = new ArrayList<>();
	ServiceController<PlayerService> controller;

	/** Clears PlayerService's static running flag for the tests that follow. */
	@After
	public void stopService() {
		// Only destroys a service that the test actually built.
		if (controller != null) controller.destroy();
	}

	PlayerService start(String... paths) {
		// MediaInfo(10000, 0) gives each path a 10 s duration with no preparation delay, which the
		// 10001 ms and 7500 ms waits below rely on.
		for (String p : paths)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p), new ShadowMediaPlayer.MediaInfo(10000, 0));
		IntentFilter filter = new IntentFilter();
		// The receiver is registered before the service starts, so the NEXTFILE and PLAY sent
		// during startup are recorded.
		for (String m : new String[]{"PLAY", "PAUSE", "NEXTFILE", "STOPED"}) filter.addAction(P + "LOCALMESSAGE_" + m);
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			// For example, P + "LOCALMESSAGE_PLAY" has P.length() + 13 characters cut off, which
			// leaves "PLAY".
			@Override public void onReceive(Context c, Intent i) { local.add(i.getAction().substring(P.length() + 13)); }
		}, filter);
		Intent intent = new Intent(app, PlayerService.class)
				.putStringArrayListExtra(P + "PLAYLIST", new ArrayList<>(Arrays.asList(paths)));
		// Flags 0 and start id 1; the intent carries the playlist under P + "PLAYLIST".
		controller = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
		PlayerService s = controller.get();
		// Runs the work the service posted during startup before any assertion looks at its state.
		idle();
		return s;
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	/**
	 * Moving the clock forward is what lets shadow playback reach completion and runs delayed
	 * media-button actions.
	 */
	static void idleMs(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
	/**
	 * A global broadcast, not a local one; idle() lets the service's receiver handle it.
	 */
	void send(String action) { app.sendBroadcast(new Intent(P + action)); idle(); }
	static String name(int i) { return new File(FILES[i]).getName(); }

	/** Plays FILES[from] for 3 s in range first..last under mode, runs op, and returns where it is. */
	static int go(PlayerService s, RepeatMode mode, int first, int last, int from, Consumer<PlayerService> op) {
		s.setRepeatMode(mode);
		s.setPlayRange(first, last);
		s.playTrack(from);
		// With 3 s played, a call that does not restart the track leaves the position at 3000, as
		// the range-end test checks.
		idleMs(3000);
		op.accept(s);
		idle();
		// Checks that the reported file name always matches currentIndex after the operation.
		assertEquals(name(s.currentIndex), s.getCurrentFileName());
		return s.currentIndex;
	}

	/**
	 * Passes only if r shows exactly one new toast and its text is the given string resource.
	 */
	void assertToast(int res, Runnable r) {
		int n = ShadowToast.shownToastCount();
		r.run();
		assertEquals(n + 1, ShadowToast.shownToastCount());
		assertEquals(app.getString(res), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playsListInOrderThenStopsOnFirstFileUnderNoRepeat() {
		PlayerService s = start(FILES[0], FILES[2], FILES[4]);
		// Startup sends NEXTFILE first, then PLAY.
		assertEquals(Arrays.asList("NEXTFILE", "PLAY"), local);
		assertTrue(s.isMediaPlaying());
		assertEquals("a1.mp3", s.getCurrentFileName());
		// One millisecond past the 10 s duration, so the completion fires and the next file
		// starts.
		idleMs(10001);
		assertEquals("b1.mp3", s.getCurrentFileName());
		assertTrue(s.isMediaPlaying());
		idleMs(10001);
		assertEquals("c1.mp3", s.getCurrentFileName());
		local.clear();
		idleMs(10001);
		assertEquals(Arrays.asList("STOPED"), local);
		assertFalse(s.isMediaPlaying());
		// After the last file under NoRepeat, the player is rewound to index 0 with a1 set as its
		// data source, but it is left unprepared.
		assertTrue(s.needsPreparing());
		assertEquals(0, s.currentIndex);
		assertEquals("a1.mp3", s.getCurrentFileName());
		assertEquals(DataSource.toDataSource(FILES[0]), shadowOf(s.mediaPlayer).getDataSource());
		View n = shadowOf(s).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
		assertEquals("a1.mp3", ((TextView) n.findViewById(R.id.idStatusBarTitle)).getText().toString());
		// The play glyph is shown while stopped.
		assertEquals("\u25B7", ((TextView) n.findViewById(R.id.idStatusBarButtonPlayPause)).getText().toString());
		// Play/pause from the stopped state prepares the file again and plays it.
		send("STATUSBARBUTTON_PLAYPAUSE");
		assertTrue(s.isMediaPlaying());
		assertFalse(s.needsPreparing());
	}

	@Test
	public void notificationShowsFileNameAndItsButtonsDriveThePlayer() {
		PlayerService s = start(FILES);
		Notification n = shadowOf(s).getLastForegroundNotification();
		assertEquals(R.layout.statusbar, n.contentView.getLayoutId());
		View v = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("a1.mp3", ((TextView) v.findViewById(R.id.idStatusBarTitle)).getText().toString());

		local.clear();
		// Clicks on the inflated RemoteViews fire the same intents as the status bar buttons.
		click(v, R.id.idStatusBarButtonPlayPause);
		assertFalse(s.isMediaPlaying());
		assertEquals(Arrays.asList("PAUSE"), local);
		click(v, R.id.idStatusBarButtonPlayPause);
		assertTrue(s.isMediaPlaying());
		click(v, R.id.idStatusBarButtonNextFile);
		assertEquals(1, s.currentIndex);
		// From a2 (index 1, folder A), next folder goes to b1 at index 2.
		click(v, R.id.idStatusBarButtonNextDir);
		assertEquals(2, s.currentIndex);
		click(v, R.id.idStatusBarButtonPreFile);
		assertEquals(1, s.currentIndex);
		// From a2, previous folder goes to the start of folder A, not to a folder before it.
		click(v, R.id.idStatusBarButtonPreDir);
		assertEquals(0, s.currentIndex);
		click(v, R.id.idStatusBarButtonNextFile);
		assertTrue(s.isMediaPlaying());
		View now = shadowOf(s).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
		assertEquals("a2.mp3", ((TextView) now.findViewById(R.id.idStatusBarTitle)).getText().toString());
	}

	static void click(View v, int id) { v.findViewById(id).performClick(); idle(); }

	@Test
	public void headsetDoublePressGoesToNextFileAndFreesLockASecondLater() throws Exception {
		// The audio data listener is fed from outside the test thread, hence the synchronized list
		// and the polling with sleep below.
		List<AudioTrack> beeps = Collections.synchronizedList(new ArrayList<>());
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> beeps.add(track));
		PlayerService s = start(FILES);
		press(KeyEvent.ACTION_DOWN);
		press(KeyEvent.ACTION_UP);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The receiver rebroadcasts each key event as an app-wide DOWN or UP action.
		assertEquals(P + "MEDIA_BUTTON_DOWN", sent.get(sent.size() - 2).getAction());
		assertEquals(P + "MEDIA_BUTTON_UP", sent.get(sent.size() - 1).getAction());
		idleMs(300);
		press(KeyEvent.ACTION_DOWN);
		press(KeyEvent.ACTION_UP);
		// The action is posted at the first DOWN and runs 1200 ms later, so at 1199 ms nothing has
		// moved yet.
		idleMs(899);
		assertEquals(0, s.currentIndex);
		idleMs(1);
		assertEquals(1, s.currentIndex);
		assertTrue(s.actionLocked);
		// The lock set when the action runs lasts 1000 ms, from 1200 ms to 2200 ms.
		idleMs(999);
		assertTrue(s.actionLocked);
		idleMs(1);
		assertFalse(s.actionLocked);
		assertTrue(s.isMediaPlaying());
		// Two beeps, each track released once played.
		for (int i = 0; i < 250 && !(beeps.size() == 2 && beeps.get(1).getState() == AudioTrack.STATE_UNINITIALIZED); i++)
			Thread.sleep(20);
		assertEquals(2, beeps.size());
		for (AudioTrack track : beeps)
			assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
	}

	void press(int keyAction) {
		// Calls the manifest receiver directly, as the system would deliver a headset hook press.
		new MediaButtonReceiver1().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(keyAction, KeyEvent.KEYCODE_HEADSETHOOK)));
		idle();
	}

	@Test
	public void restartWithoutItsIntentStopsTheService() {
		controller = Robolectric.buildService(PlayerService.class).create();
		PlayerService s = controller.get();
		// A null intent, as after a system restart, makes the service stop itself and not ask to
		// be restarted.
		assertEquals(Service.START_NOT_STICKY, s.onStartCommand(null, 0, 1));
		assertTrue(shadowOf(s).isStoppedBySelf());
	}

	@Test
	public void ringingCallPausesAndIdleResumesButUserPauseStays() {
		PlayerService s = start(FILES);
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) s.getSystemService(Context.TELEPHONY_SERVICE));
		assertTrue(phone.getListener() instanceof PlayerPhoneStateListener);
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(s.isMediaPlaying());
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(s.isMediaPlaying());
		// A user pause is remembered, so the idle state after the next call does not resume
		// playback.
		send("STATUSBARBUTTON_PLAYPAUSE");
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING);
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(s.isMediaPlaying());
	}

	@Test
	public void audioFocusLossPausesAndGainDoesNotResume() {
		PlayerService s = start(FILES);
		AudioManager.OnAudioFocusChangeListener l =
				shadowOf((AudioManager) s.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		local.clear();
		l.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		idle();
		assertFalse(s.isMediaPlaying());
		assertEquals(Arrays.asList("PAUSE"), local);
		// Regaining focus neither resumes playback nor sends a message.
		l.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		idle();
		assertFalse(s.isMediaPlaying());
		assertEquals(Arrays.asList("PAUSE"), local);
	}

	@Test
	public void nextAndPreviousFileAtRangeEndsPerRepeatMode() {
		PlayerService s = start(FILES);
		// At the range end under NoRepeat, index 3 is kept and playback is not restarted, so the
		// position stays at 3000.
		assertToast(R.string.textLastFile, () -> assertEquals(3, go(s, NoRepeat, 1, 3, 3, PlayerService::nextFile)));
		assertEquals(3000, s.mediaPlayer.getCurrentPosition());
		assertToast(R.string.textFirstFile, () -> assertEquals(1, go(s, NoRepeat, 1, 3, 1, PlayerService::previousFile)));
		// RepeatAll wraps from 3 to the range start at 1; RepeatDir wraps from 2 back to 3 within
		// folder B.
		assertEquals(1, go(s, RepeatAll, 1, 3, 3, PlayerService::nextFile));
		assertEquals(3, go(s, RepeatDir, 2, 3, 2, PlayerService::previousFile));
		// Repeat1 replays the same file from position 0 for both next and previous.
		assertEquals(4, go(s, Repeat1, 4, 4, 4, PlayerService::nextFile));
		assertEquals(0, s.mediaPlayer.getCurrentPosition());
		assertEquals(4, go(s, Repeat1, 4, 4, 4, PlayerService::previousFile));
		assertEquals(0, s.mediaPlayer.getCurrentPosition());
		assertTrue(s.isMediaPlaying());
	}

	@Test
	public void nextDirectoryOverTwoAndThreeFolders() {
		PlayerService s = start(FILES);
		// At index 4, the only file of C and the end of the range, the toast is textLastFile, not
		// textLastDir.
		assertToast(R.string.textLastFile, () -> assertEquals(4, go(s, NoRepeat, 0, 4, 4, PlayerService::nextDirectory)));
		// A range of 0..1 lies wholly in folder A, so there is no next folder and index 0 is kept.
		assertToast(R.string.textLastDir, () -> assertEquals(0, go(s, NoRepeat, 0, 1, 0, PlayerService::nextDirectory)));
		assertEquals(2, go(s, NoRepeat, 0, 4, 0, PlayerService::nextDirectory));
		// With only folder B in range 2..3, RepeatAll wraps to that folder's start, index 2.
		assertEquals(2, go(s, RepeatAll, 2, 3, 3, PlayerService::nextDirectory));
		assertEquals(0, go(s, RepeatAll, 0, 4, 4, PlayerService::nextDirectory));
		assertEquals(4, go(s, RepeatAll, 0, 4, 2, PlayerService::nextDirectory));
		// Range 0..3 ends in folder B, so from b1 the next folder wraps to a1.
		assertEquals(0, go(s, RepeatAll, 0, 3, 2, PlayerService::nextDirectory));
		// RepeatDir keeps to the current folder: from b2 it goes to b1.
		assertEquals(2, go(s, RepeatDir, 2, 3, 3, PlayerService::nextDirectory));
		// NoRepeat in the last of two folders: a toast, b1 keeps playing and stays the current file.
		s.setRepeatMode(NoRepeat);
		s.setPlayRange(0, 3);
		s.playTrack(2);
		idle();
		assertToast(R.string.textLastDir, () -> PlayerService.nextDirectory(s));
		assertEquals("b1.mp3", s.getCurrentFileName());
		assertEquals(2, s.getCurrentIndex());
		assertTrue(s.isMediaPlaying());
	}

	@Test
	public void previousDirectoryAndJumpToDirStart() {
		PlayerService s = start(FILES);
		// At index 0 under NoRepeat, previous folder shows textFirstFile and stays at 0.
		assertToast(R.string.textFirstFile, () -> assertEquals(0, go(s, NoRepeat, 0, 4, 0, PlayerService::previousDirectory)));
		assertEquals(2, go(s, NoRepeat, 2, 3, 3, PlayerService::previousDirectory));
		// jumpToDirStart: inside a folder to its start, from a folder's start to the previous folder's start
		assertEquals(0, go(s, NoRepeat, 0, 4, 1, PlayerService::previousDirectory));
		assertEquals(2, go(s, NoRepeat, 0, 4, 3, PlayerService::previousDirectory));
		assertEquals(0, go(s, NoRepeat, 0, 4, 2, PlayerService::previousDirectory));
		// From c1, which starts folder C, previous folder goes to b1.
		assertEquals(2, go(s, NoRepeat, 0, 4, 4, PlayerService::previousDirectory));
		assertEquals(2, go(s, RepeatAll, 2, 3, 3, PlayerService::previousDirectory));
		// From the range start under RepeatAll, previous folder wraps to the start of the last
		// folder in range, b1.
		assertEquals(2, go(s, RepeatAll, 0, 3, 0, PlayerService::previousDirectory));
		assertEquals(2, go(s, RepeatAll, 0, 4, 3, PlayerService::previousDirectory));
		assertEquals(2, go(s, RepeatDir, 2, 3, 3, PlayerService::previousDirectory));
	}

	@Test
	public void completionAtRangeEndWrapsOrReplays() {
		PlayerService s = start(FILES);
		// On top of go's 3 s, 7500 ms gives 10500 ms, past the 10 s duration, so the file
		// completes.
		Consumer<PlayerService> finish = x -> idleMs(7500);
		assertEquals(2, go(s, RepeatDir, 2, 3, 3, finish));
		assertTrue(s.isMediaPlaying());
		assertEquals(4, go(s, Repeat1, 4, 4, 4, finish));
		assertTrue(s.isMediaPlaying());
		// A Repeat1 replay stays prepared, unlike a stop under NoRepeat.
		assertFalse(s.needsPreparing());
	}

	@Test
	public void mediaButtonCountsUpPressesPostsOnceAndIgnoresPressesWhileLocked() {
		PlayerService s = start(FILES);
		send("MEDIA_BUTTON_DOWN");
		// A DOWN marks an action as pending with a count of 0; each UP adds one.
		assertEquals(0, s.pendingAction);
		assertTrue(s.actionPending);
		send("MEDIA_BUTTON_UP");
		assertEquals(1, s.pendingAction);
		idleMs(600);
		send("MEDIA_BUTTON_DOWN");
		send("MEDIA_BUTTON_UP");
		idleMs(500);
		send("MEDIA_BUTTON_DOWN");
		send("MEDIA_BUTTON_UP");
		assertEquals(3, s.pendingAction);
		idleMs(100);
		// Three presses, with the action running 1200 ms after the first DOWN, move from index 0
		// to 2.
		assertEquals(2, s.currentIndex);
		assertTrue(s.actionLocked);
		send("MEDIA_BUTTON_DOWN");
		send("MEDIA_BUTTON_UP");
		// Presses while locked are dropped: the count returns to 0 and nothing is pending.
		assertEquals(0, s.pendingAction);
		assertFalse(s.actionPending);
		idleMs(1000);
		assertFalse(s.actionLocked);
		// A second posting by a later DOWN would run at 2300 ms and lock again.
		idleMs(200);
		assertFalse(s.actionLocked);
		assertEquals(2, s.currentIndex);
	}
}
