/*
 * Foreground service that plays a list of file paths with a MediaPlayer, stepping by file or by
 * each path's parent directory inside the inclusive window firstIndex..lastIndex of
 * activePlaylist. A track starts through playTrack, then prepareAsync, then onPrepared, which
 * starts it; onCompletion advances, wraps or stops according to repeatMode. Bound clients use the
 * public methods, while the status bar, media button, call and audio focus classes in this package
 * read and write the package-private fields directly. Shared state includes currentIndex,
 * needsPrepare, isPrepared and the action lock fields used by PendingActionTask and
 * ClearActionLockTask.
 */
package com.jalronor.musicdirectoryplayerads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PlayerService extends Service implements OnCompletionListener, OnPreparedListener
{
	/**
	 * Returns File.getParent, which is null for a path with no separator; the directory
	 * comparisons below call equals on this result.
	 */
	private static String directoryOf(String filePath)
	{
		return (new File(filePath)).getParent();
	}
	
	/**
	 * Static, so isRunning answers without a bound instance; set in onCreate and cleared in
	 * onDestroy.
	 */
	private static boolean running = false;
	public static boolean isRunning()
	{
		return running;
	}
	
	/**
	 * Created in onCreate and set to null in onDestroy; the listener classes in this package call
	 * it directly.
	 */
	MediaPlayer mediaPlayer;
	
	/**
	 * Key of the string list extra that onStartCommand reads as the playlist.
	 */
	private final String	playlistExtraKey = "com.example.musicdirectoryplayer.PLAYLIST";
	private final IBinder	binder = new PlayerBinder(this);
	/**
	 * The same id serves startForeground and every notify, so updateStatusBar replaces the
	 * foreground notification in place.
	 */
	private final int		notificationId = 1;
	
	private Notification		notification;
	private RemoteViews		notificationViews;
	private NotificationManager	notificationManager;
	
	private StatusBarButtonReceiver	statusBarReceiver;
	
	private PhoneStateListener	phoneStateListener;
	private TelephonyManager	telephonyManager;
	boolean						pausedByCall = false;
	
	private BroadcastReceiver	mediaButtonReceiver;
	AudioManager				audioManager;
	ComponentName				mediaButtonComponent;
	Handler						mediaButtonHandler;
	Runnable					mediaButtonTask;
	
	/**
	 * originalPlaylist keeps the order received at start; activePlaylist points at it or at
	 * shufflePlaylist, and every index in this class refers to activePlaylist.
	 */
	private ArrayList<String>	originalPlaylist;
	ArrayList<String>			activePlaylist;
	private ArrayList<String>	shufflePlaylist;
	/**
	 * firstIndex and lastIndex are inclusive bounds; navigation and completion stop or wrap at
	 * them.
	 */
	int currentIndex = 0, firstIndex, lastIndex;
	/**
	 * Set only when playback ran past lastIndex with NoRepeat: the source is loaded but
	 * unprepared, so play or seek must prepare first.
	 */
	private boolean	needsPrepare = false;
	RepeatMode	repeatMode = RepeatMode.NoRepeat;
	private ShuffleMode	shuffleMode = ShuffleMode.NoShuffle;
	/**
	 * Cleared on every reset, set by onPrepared or a successful synchronous prepare; seekToPercent
	 * won't seek while it is false.
	 */
	private boolean			isPrepared = false;
	private String			currentFileName = "";
	
	final long	pendingActionDelayMs = 1200;
	/**
	 * Delay between media button re-registrations done by MediaButtonRegisterTask.
	 */
	final long	pollIntervalMs = 1000;
	
	/**
	 * Queued action state: PendingActionTask reads pendingAction and sets actionLocked, and
	 * ClearActionLockTask clears it actionLockMs later.
	 */
	boolean		actionPending = false;
	int			pendingAction = 0;
	boolean		actionLocked = false;
	Handler		actionLockHandler, pendingActionHandler;
	Runnable	actionLockReleaseTask, pendingActionTask;
	final long	actionLockMs = 1000;
	
	final int sampleRate = 8000;
	private final int bufferSizeBytes = 1400;
	/**
	 * 8000 * 5 / 100 = 400 samples.
	 */
	private final int toneSampleCount = sampleRate * 5 / 100; // 50ms
	/**
	 * Two bytes per 16-bit sample, so 800 bytes.
	 */
	final byte		toneBuffer[] = new byte[2 * toneSampleCount];
	
	AudioManager.OnAudioFocusChangeListener audioFocusListener = new PlayerAudioFocusListener(this);
	
	/**
	 * Runs the beeps on a new thread, so the caller isn't held through ToneBurstTask's sleeps.
	 */
	static void playToneBurst(PlayerService playerService, int count)
	{
		new Thread(new ToneBurstTask(playerService, count)).start();
	}
	
	/**
	 * At lastIndex, NoRepeat shows a toast and returns with the track unchanged; RepeatAll and
	 * RepeatDir set firstIndex - 1 so the +1 below lands on firstIndex. Repeat1 steps back one so
	 * the same index replays: at index 4 it becomes 3, and playTrack(4) restarts the track.
	 */
	static void nextFile(PlayerService playerService)
	{
		if(playerService.currentIndex == playerService.lastIndex)
			switch(playerService.repeatMode)
			{
			case NoRepeat:
				Toast.makeText(playerService.getApplicationContext(), playerService.getResources().getString(R.string.textLastFile),
						Toast.LENGTH_SHORT).show();
				return;
			case RepeatAll:
			case RepeatDir:
				playerService.currentIndex = playerService.firstIndex - 1;
				break;
			}
		if(playerService.repeatMode == RepeatMode.Repeat1)
			playerService.currentIndex--;
		playerService.broadcastPlay();
		playerService.playTrack(playerService.currentIndex + 1);
	}
	
	/**
	 * Scans forward to the first entry whose parent differs from the current one. When the
	 * window's first and last entries share a parent, NoRepeat reports no later directory and
	 * RepeatAll restarts at firstIndex; RepeatDir always restarts at firstIndex.
	 */
	static void nextDirectory(PlayerService playerService)
	{
		String	lastFileDirectory = directoryOf(playerService.activePlaylist.get(playerService.currentIndex));
		String	lastPlaylistDirectory = directoryOf(playerService.activePlaylist.get(playerService.lastIndex));
		String	firstPlaylistDirectory = directoryOf(playerService.activePlaylist.get(playerService.firstIndex));
		switch(playerService.repeatMode)
		{
		case NoRepeat:
			if(playerService.currentIndex == playerService.lastIndex)
				Toast.makeText(playerService.getApplicationContext(), playerService.getResources().getString(R.string.textLastFile),
						Toast.LENGTH_SHORT).show();
			else if(lastPlaylistDirectory.equals(firstPlaylistDirectory))
				Toast.makeText(playerService.getApplicationContext(), playerService.getResources().getString(R.string.textLastDir),
						Toast.LENGTH_SHORT).show();
			else
			{
				String currentFileDirectory = directoryOf(playerService.activePlaylist.get(playerService.currentIndex));
				// currentIndex is advanced in place while scanning. If the scan reaches lastIndex
				// nothing plays, and the index goes back to the file that still plays.
				int playingIndex = playerService.currentIndex;
				// E.g. a/1, a/2, b/1 from index 0: index 1 is still in a, so currentIndex becomes
				// 1; index 2 is in b, so playTrack(2).
				while(true)
				{
					if(playerService.currentIndex == playerService.lastIndex)
					{
						Toast.makeText(playerService.getApplicationContext(), playerService.getResources().getString(R.string.textLastDir),
								Toast.LENGTH_SHORT).show();
						playerService.currentIndex = playingIndex;
						break;
					}
					
					lastFileDirectory = directoryOf(playerService.activePlaylist.get(playerService.currentIndex + 1));
					if(!lastFileDirectory.equals(currentFileDirectory))
					{
						playerService.broadcastPlay();
						playerService.playTrack(playerService.currentIndex + 1);
						break;
					}
					playerService.currentIndex++;
					currentFileDirectory = lastFileDirectory;
				}					
			}
			break;
		// Same scan as NoRepeat, but reaching lastIndex wraps to firstIndex; no restore is needed
		// because playTrack sets currentIndex.
		case RepeatAll:
			if(lastPlaylistDirectory.equals(firstPlaylistDirectory))
			{
				playerService.broadcastPlay();
				playerService.playTrack(playerService.firstIndex);
			}
			else if(playerService.currentIndex == playerService.lastIndex)
			{
				playerService.broadcastPlay();
				playerService.playTrack(playerService.firstIndex);
			}
			else
			{
				String currentFileDirectory = directoryOf(playerService.activePlaylist.get(playerService.currentIndex));
				while(true)
				{
					if(playerService.currentIndex == playerService.lastIndex)
					{
						playerService.broadcastPlay();
						playerService.playTrack(playerService.firstIndex);
						break;
					}

					lastFileDirectory = directoryOf(playerService.activePlaylist.get(playerService.currentIndex + 1));
					if(!lastFileDirectory.equals(currentFileDirectory))
					{
						playerService.broadcastPlay();
						playerService.playTrack(playerService.currentIndex + 1);
						break;
					}
					playerService.currentIndex++;
					currentFileDirectory = lastFileDirectory;
				}					
			}
			break;
		// Jumps to firstIndex wherever the current position is.
		case RepeatDir:
			playerService.broadcastPlay();
			playerService.playTrack(playerService.firstIndex);
			break;
		}
	}
	
	/**
	 * Mirror of nextFile: at firstIndex, RepeatAll and RepeatDir set lastIndex + 1 so the -1 lands
	 * on lastIndex, and Repeat1 steps up one so playTrack gets the same index.
	 */
	static void previousFile(PlayerService playerService)
	{
		if(playerService.currentIndex == playerService.firstIndex)
			switch(playerService.repeatMode)
			{
			case NoRepeat:
				Toast.makeText(playerService.getApplicationContext(), playerService.getResources().getString(R.string.textFirstFile),
						Toast.LENGTH_SHORT).show();
				return;
			case RepeatAll:
			case RepeatDir:
				playerService.currentIndex = playerService.lastIndex + 1;
				break;
			}
		if(playerService.repeatMode == RepeatMode.Repeat1)
			playerService.currentIndex++;
		playerService.broadcastPlay();
		playerService.playTrack(playerService.currentIndex - 1);
	}
	
	static void previousDirectory(PlayerService playerService)
	{
		String	currentFileDirectory = directoryOf(playerService.activePlaylist.get(playerService.currentIndex));
		String	lastPlaylistDirectory = directoryOf(playerService.activePlaylist.get(playerService.lastIndex));
		String	firstPlaylistDirectory = directoryOf(playerService.activePlaylist.get(playerService.firstIndex));
		switch(playerService.repeatMode)
		{
		case NoRepeat:
			// At firstIndex NoRepeat only shows a toast; otherwise it uses jumpToDirStart, or
			// firstIndex when first and last entries share a parent.
			if(playerService.currentIndex == playerService.firstIndex)
				Toast.makeText(playerService.getApplicationContext(), playerService.getResources().getString(R.string.textFirstFile),
						Toast.LENGTH_SHORT).show();
			else if(lastPlaylistDirectory.equals(firstPlaylistDirectory))
			{
				playerService.broadcastPlay();
				playerService.playTrack(playerService.firstIndex);
			}
			else
				playerService.jumpToDirStart();
			break;
		case RepeatAll:
			if(lastPlaylistDirectory.equals(firstPlaylistDirectory))
			{
				playerService.broadcastPlay();
				playerService.playTrack(playerService.firstIndex);
				break;
			}
			// wrap around: find the start of the last directory
			if(playerService.currentIndex == playerService.firstIndex)
			{
				playerService.currentIndex = playerService.lastIndex;
				currentFileDirectory = directoryOf(playerService.activePlaylist.get(playerService.currentIndex));
				// Walks back from lastIndex while the previous entry shares the parent; the first
				// index whose predecessor differs starts the last directory. E.g. a/1, b/1, b/2 in
				// window 0..2: index 2's predecessor is in b, index 1's is in a, so playTrack(1).
				while(playerService.currentIndex != playerService.firstIndex)
				{
					String previousFileDirectory = directoryOf(playerService.activePlaylist.get(playerService.currentIndex - 1));
					if(!previousFileDirectory.equals(currentFileDirectory))
					{
						playerService.broadcastPlay();
						playerService.playTrack(playerService.currentIndex);
						return;
					}
					playerService.currentIndex--;
					currentFileDirectory = previousFileDirectory;
				}
			}
			// Also reached when the wrap scan reaches firstIndex; jumpToDirStart then plays
			// firstIndex at once.
			playerService.jumpToDirStart();
			break;
		case RepeatDir:
			playerService.broadcastPlay();
			playerService.playTrack(playerService.firstIndex);
			break;
		}
	}
	
	/**
	 * Needs notification and notificationViews, which onStartCommand builds. The play and pause
	 * label reflects the player's state at the moment of the call.
	 */
	private void updateStatusBar()
	{
		notificationViews.setTextViewText(R.id.idStatusBarTitle, currentFileName);
		if(mediaPlayer != null)
		{
			if(mediaPlayer.isPlaying())
				notificationViews.setTextViewText(R.id.idStatusBarButtonPlayPause, "||");
			else
				notificationViews.setTextViewText(R.id.idStatusBarButtonPlayPause, "\u25B7");

			// RemoteViews keeps the last visibility set, so the else branch must restore both
			// buttons once these modes end.
			if(repeatMode == RepeatMode.Repeat1 || shuffleMode == ShuffleMode.ShuffleAll)
			{
				notificationViews.setViewVisibility(R.id.idStatusBarButtonPreDir, View.INVISIBLE);
				notificationViews.setViewVisibility(R.id.idStatusBarButtonNextDir, View.INVISIBLE);
			}
			else
			{
				notificationViews.setViewVisibility(R.id.idStatusBarButtonPreDir, View.VISIBLE);
				notificationViews.setViewVisibility(R.id.idStatusBarButtonNextDir, View.VISIBLE);
			}
		}
		notificationManager.notify(notificationId, notification);
	}
	
	/**
	 * LocalBroadcastManager delivers only to receivers registered in this process.
	 */
	final void broadcastPlay()
	{
		Intent intent = new Intent("com.example.musicdirectoryplayer.LOCALMESSAGE_PLAY");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	private void broadcastPause()
	{
		Intent intent = new Intent("com.example.musicdirectoryplayer.LOCALMESSAGE_PAUSE");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	/**
	 * Moves back to the start of the current directory or, when already at its start, to the start
	 * of the previous directory, then plays it. directorySame stays true only until the first step
	 * back inside the current directory. E.g. a/1, a/2, b/1, b/2 from index 3: index 2 is in b, so
	 * step to 2; index 1 is in a, so play 2. From index 2 the predecessor is already in a, so the
	 * inner loop walks a down to 0 and plays 0.
	 */
	final void jumpToDirStart()
	{
		String			targetDirectoryPath, beforeDirectoryPath;
		boolean			directorySame;
		
		targetDirectoryPath = directoryOf(activePlaylist.get(currentIndex));
		directorySame = true;
		while(true)
		{
			if(currentIndex == firstIndex)
			{
				broadcastPlay();
				playTrack(currentIndex);
				return;
			}
			else
			{
				beforeDirectoryPath = directoryOf(activePlaylist.get(currentIndex -1));
				if(beforeDirectoryPath.equals(targetDirectoryPath))
				{
					currentIndex--;
					directorySame = false;
				}
				else
				{
					if(directorySame)
					{
						targetDirectoryPath = beforeDirectoryPath;
						while(true)
						{
							// Walks through the previous directory until its first entry or
							// firstIndex.
							currentIndex --;
							if(currentIndex == firstIndex)
							{
								broadcastPlay();
								playTrack(currentIndex);
								return;
							}
							beforeDirectoryPath = directoryOf(activePlaylist.get(currentIndex -1));
							if(!beforeDirectoryPath.equals(targetDirectoryPath))
							{
								broadcastPlay();
								playTrack(currentIndex);
								return;
							}
							targetDirectoryPath = beforeDirectoryPath;
						}
					}
					else
					{
						broadcastPlay();
						playTrack(currentIndex);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Resets the player, loads the entry and prepares it asynchronously; onPrepared then starts
	 * it. The index must lie within activePlaylist; on an IOException the player stays reset, with
	 * isPrepared false.
	 */
	public final void playTrack(int index)
	{
		currentIndex = index;
		isPrepared = false;
		mediaPlayer.reset();
		currentFileName = new File(activePlaylist.get(currentIndex)).getName();
		try
		{
			mediaPlayer.setDataSource(activePlaylist.get(currentIndex));
			// prepareAsync is now pending, so togglePlayPause must not prepare again.
			needsPrepare = false;
			broadcastPlay();
			mediaPlayer.prepareAsync();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Inclusive bounds; currentIndex and playback are left as they are.
	 */
	public final void setPlayRange(int first, int last)
	{
		firstIndex = first;
		lastIndex = last;
	}
	
	public final void setRepeatMode(RepeatMode newMode)
	{
		repeatMode = newMode;
		updateStatusBar();
	}
	/**
	 * Swaps activePlaylist and finds the current path in the target list, so the track keeps its
	 * place. When stopped at the end (needsPrepare) it resets to firstIndex instead. A shuffle
	 * mode needs setShuffleList first; indexOf returns the first match for duplicate paths and -1
	 * for a missing one.
	 */
	public final void setShuffleMode(ShuffleMode newMode)
	{
		switch(newMode)
		{
		case NoShuffle:
			if(needsPrepare)
				currentIndex = firstIndex;
			else
				currentIndex = originalPlaylist.indexOf(activePlaylist.get(currentIndex));
			activePlaylist = originalPlaylist;
			break;
		case ShuffleDir:
		case ShuffleAll:
			if(needsPrepare)
				currentIndex = firstIndex;
			else
				currentIndex = shufflePlaylist.indexOf(activePlaylist.get(currentIndex));
			activePlaylist = shufflePlaylist;
			break;
		}
		shuffleMode = newMode;
		updateStatusBar();
	}
	public final void setShuffleList(ArrayList list)
	{
		shufflePlaylist = list;
	}
	
	public final int getCurrentIndex()
	{
		return currentIndex;
	}
	/**
	 * Returns false without seeking while an async prepare is in flight. After a stop at the end,
	 * it prepares synchronously first, and returns false if that fails.
	 */
	public final boolean seekToPercent(int requestedPercent)
	{
		int targetPosition;

		// prepare first if not prepared
		if(!isPrepared)
		{
			if(needsPrepare)
			{
				try
				{
					mediaPlayer.prepare();
					isPrepared = true;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					broadcastPause();
					return false;
				}
			}
			else
			{
				broadcastPause();
				return false;
			}
		}
		// E.g. a 200000 ms track at 25 percent: 200000 * 25 / 100 = 50000 ms. The product is an
		// int, which holds durations up to about 21,474,836 ms at 100 percent.
		targetPosition = mediaPlayer.getDuration() * requestedPercent / 100;
		mediaPlayer.seekTo(targetPosition);
		
		// A synchronous prepare has just ended the stopped-at-end state.
		needsPrepare = false;
		
		broadcastPlay();
		mediaPlayer.start();
		updateStatusBar();
		return true;
	}
	public final String getCurrentFileName()
	{
		return currentFileName;
	}
	public final int getProgressPercent()
	{
		// -1 while paused or stopped, else the whole-number percent: 30000 of 120000 ms gives 25.
		return mediaPlayer == null || !mediaPlayer.isPlaying() ? -1 : mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
	}
	public final RepeatMode getRepeatMode()
	{
		return repeatMode;
	}
	public final ShuffleMode getShuffleMode()
	{
		return shuffleMode;
	}
	public final boolean isMediaPlaying()
	{
		return mediaPlayer.isPlaying();
	}
	/**
	 * When stopped at the end, prepareAsync runs and onPrepared starts playback; otherwise start
	 * resumes. updateStatusBar reads isPlaying at once, so in the prepare case the label shows
	 * play until onPrepared refreshes it.
	 */
	public final void togglePlayPause()
	{
		if(mediaPlayer.isPlaying())
		{
			broadcastPause();
			mediaPlayer.pause();
		}
		else
		{
			broadcastPlay();
			if(needsPrepare)
			{
				needsPrepare = false;
				mediaPlayer.prepareAsync();
			}
			else
				mediaPlayer.start();
		}
		updateStatusBar();
	}
	public final boolean needsPreparing()
	{
		return needsPrepare;
	}
	
	@Override public IBinder onBind(Intent intent)
	{
		Log.e("MyDebug", "PlayerService onBind");
		return binder;
	}

	/**
	 * Moves to the next index and prepares it; onPrepared starts it. repeatMode is consulted only
	 * once the index passes lastIndex: NoRepeat loads firstIndex unprepared, sets needsPrepare and
	 * broadcasts the stop; RepeatAll and RepeatDir wrap to firstIndex; Repeat1 steps back, e.g.
	 * window 0..3 finishing 3 goes to 4, fails the bound, and returns to 3.
	 */
	@Override public void onCompletion(MediaPlayer mp)
	{
		Log.e("MyDebug", "PlayerService onCompletion");
		// reset returns the player to idle, where setDataSource accepts a new source.
		isPrepared = false;
		mp.reset();
		currentIndex++;
		if(currentIndex <= lastIndex)
		{
			currentFileName = new File(activePlaylist.get(currentIndex)).getName();
			try
			{
				mp.setDataSource(activePlaylist.get(currentIndex));
				mp.prepareAsync();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
			switch(repeatMode)
			{
			case NoRepeat:
				currentIndex = firstIndex;
				currentFileName = new File(activePlaylist.get(currentIndex)).getName();
				try
				{
					mp.setDataSource(activePlaylist.get(currentIndex));
					needsPrepare = true;
					Intent intent = new Intent("com.example.musicdirectoryplayer.LOCALMESSAGE_STOPED");
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
					updateStatusBar();
				} catch (IOException e) {e.printStackTrace();}
				break;
			case RepeatAll:
			case RepeatDir:
				currentIndex = firstIndex;
				currentFileName = new File(activePlaylist.get(currentIndex)).getName();
				try
				{
					mp.setDataSource(activePlaylist.get(currentIndex));
					mp.prepareAsync();
				} catch (IOException e) {e.printStackTrace();}
				break;
			case Repeat1:
				currentIndex--;
				currentFileName = new File(activePlaylist.get(currentIndex)).getName();
				try
				{
					mp.setDataSource(activePlaylist.get(currentIndex));
					mp.prepareAsync();
				} catch (IOException e) {e.printStackTrace();}
				break;
			}
	}

	/**
	 * Sets up what lives as long as the service: the player and its listeners, receivers for
	 * status bar and media button actions, the call listener, the beep buffer, audio focus,
	 * repeated media button registration, and handlers for queued actions. Playlist and
	 * notification come later from onStartCommand.
	 */
	@Override public void onCreate()
	{
		Log.e("MyDebug", "PlayerService onCreate");
		super.onCreate();
		running = true;
		
		mediaPlayer = new MediaPlayer();
		// A partial wake lock keeps the CPU running during playback while the screen is off.
		mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		
		statusBarReceiver = new StatusBarButtonReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.musicdirectoryplayer.STATUSBARBUTTON_PREDIR");
		intentFilter.addAction("com.example.musicdirectoryplayer.STATUSBARBUTTON_PREFILE");
		intentFilter.addAction("com.example.musicdirectoryplayer.STATUSBARBUTTON_PLAYPAUSE");
		intentFilter.addAction("com.example.musicdirectoryplayer.STATUSBARBUTTON_NEXTFILE");
		intentFilter.addAction("com.example.musicdirectoryplayer.STATUSBARBUTTON_NEXTDIR");
		registerReceiver(statusBarReceiver, intentFilter);
		
		phoneStateListener = new PlayerPhoneStateListener(this);
		telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		
		// 8000 / 1600 = 5 samples per cycle, so the 400 samples hold 80 full cycles.
		double freqOfTone = 1600;
		double samples[] = new double[toneSampleCount];
		for(int i = 0; i < toneSampleCount; i ++)
		{
			samples[i] = Math.sin(2 * Math.PI * i / (sampleRate / freqOfTone));
		}
		int idx = 0;
		for (final double dVal : samples)
		{
			// Scaled to 16-bit range and stored low byte first.
			final short val = (short) ((dVal * 32767));
			toneBuffer[idx++] = (byte) (val & 0x00ff);
			toneBuffer[idx++] = (byte) ((val & 0xff00) >>> 8);
		}
		
		mediaButtonReceiver = new MediaButtonReceiver(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.musicdirectoryplayer.MEDIA_BUTTON_DOWN");
		intentFilter.addAction("com.example.musicdirectoryplayer.MEDIA_BUTTON_UP");
		registerReceiver(mediaButtonReceiver, intentFilter);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		
		// A refused focus request only shows a toast; setup continues.
		int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
		{
			Toast.makeText(getApplicationContext(), "Please turn off other player, and restart from select folders", Toast.LENGTH_SHORT).show();
		}
		
		// Registered here, then again every pollIntervalMs by MediaButtonRegisterTask.
		mediaButtonComponent = new ComponentName(getPackageName(), MediaButtonReceiver1.class.getName());
		audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
		mediaButtonHandler = new Handler();
		mediaButtonTask = new MediaButtonRegisterTask(this);
		mediaButtonHandler.postDelayed(mediaButtonTask, pollIntervalMs);
		
		actionLockHandler = new Handler();
		actionLockReleaseTask = new ClearActionLockTask(this);
		
		pendingActionHandler = new Handler();
		pendingActionTask = new PendingActionTask(this);
	}
	
	/**
	 * Removing the three handler callbacks keeps the repeating registration, a queued action and a
	 * lock release from running after the player is released.
	 */
	@Override public void onDestroy()
	{
		Log.e("MyDebug", "PlayerService onDestroy");
		running = false;
		if(mediaPlayer != null)
		{
			if(mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		stopForeground(true);
		if(telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(statusBarReceiver);
		unregisterReceiver(mediaButtonReceiver);
		audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
		audioManager.abandonAudioFocus(audioFocusListener);
		mediaButtonHandler.removeCallbacks(mediaButtonTask);
		pendingActionHandler.removeCallbacks(pendingActionTask);
		actionLockHandler.removeCallbacks(actionLockReleaseTask);
		super.onDestroy();
	}
	
	/**
	 * Runs after every prepareAsync, including the first one from onStartCommand, so NEXTFILE and
	 * PLAY are sent for the first track too.
	 */
	@Override public void onPrepared(MediaPlayer mp)
	{
		isPrepared = true;
		
		Intent intent = new Intent("com.example.musicdirectoryplayer.LOCALMESSAGE_NEXTFILE");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

		Log.e("MyDebug", "PlayerService onPrepared");
		mp.start();
		broadcastPlay();
		updateStatusBar();
	}
	
	/**
	 * The playlist must be non-empty: lastIndex is size - 1, and the first get uses currentIndex.
	 * A restart after the process was killed has no intent and so no playlist; it stops.
	 */
	@Override public int onStartCommand(Intent intent,	int flags, int startId)
	{
		if(intent == null)
		{
			stopSelf();
			return START_NOT_STICKY;
		}
		// Each start replaces both lists and widens the window to the whole list; shufflePlaylist
		// is left as it was.
		originalPlaylist = intent.getExtras().getStringArrayList(playlistExtraKey);
		activePlaylist = originalPlaylist;
		firstIndex = 0;
		lastIndex = activePlaylist.size() - 1;
		try
		{
			// Uses currentIndex as it stands, which is 0 on a fresh service.
			mediaPlayer.setDataSource(activePlaylist.get(currentIndex));
			currentFileName = new File(activePlaylist.get(currentIndex)).getName();
			
			Intent notificationClickIntent = new Intent(getApplicationContext(), PlayerActivity.class);
			// Tapping the notification brings back an existing PlayerActivity instead of stacking
			// a new one.
			notificationClickIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification = new Notification();
			notification.tickerText = getResources().getText(R.string.app_name);
			notification.icon = R.drawable.ic_launcher;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			
			notificationViews = new RemoteViews(getPackageName(), R.layout.statusbar);
			notificationViews.setImageViewResource(R.id.idStatusBarIcon, R.drawable.ic_launcher);
			notificationViews.setTextViewText(R.id.idStatusBarTitle, currentFileName);

			// Each button broadcasts one of the actions registered for statusBarReceiver in
			// onCreate; the actions differ, so request code 0 still yields distinct
			// PendingIntents.
			Intent button1ClickIntent = new Intent("com.example.musicdirectoryplayer.STATUSBARBUTTON_PREDIR");
			PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getApplicationContext(), 0, button1ClickIntent, 0);
			notificationViews.setOnClickPendingIntent(R.id.idStatusBarButtonPreDir, pendingIntent1);

			Intent button2ClickIntent = new Intent("com.example.musicdirectoryplayer.STATUSBARBUTTON_PREFILE");
			PendingIntent pendingIntent2 = PendingIntent.getBroadcast(getApplicationContext(), 0, button2ClickIntent, 0);
			notificationViews.setOnClickPendingIntent(R.id.idStatusBarButtonPreFile, pendingIntent2);

			Intent button3ClickIntent = new Intent("com.example.musicdirectoryplayer.STATUSBARBUTTON_PLAYPAUSE");
			PendingIntent pendingIntent3 = PendingIntent.getBroadcast(getApplicationContext(), 0, button3ClickIntent, 0);
			notificationViews.setOnClickPendingIntent(R.id.idStatusBarButtonPlayPause, pendingIntent3);

			Intent button4ClickIntent = new Intent("com.example.musicdirectoryplayer.STATUSBARBUTTON_NEXTFILE");
			PendingIntent pendingIntent4 = PendingIntent.getBroadcast(getApplicationContext(), 0, button4ClickIntent, 0);
			notificationViews.setOnClickPendingIntent(R.id.idStatusBarButtonNextFile, pendingIntent4);

			Intent button5ClickIntent = new Intent("com.example.musicdirectoryplayer.STATUSBARBUTTON_NEXTDIR");
			PendingIntent pendingIntent5 = PendingIntent.getBroadcast(getApplicationContext(), 0, button5ClickIntent, 0);
			notificationViews.setOnClickPendingIntent(R.id.idStatusBarButtonNextDir, pendingIntent5);
			
			// The custom button layout is attached only on API 11 and later; older versions show
			// the bare icon and ticker.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				notification.contentView = notificationViews;
			notification.contentIntent = pendingIntent;
			// Posts the notification under the id that updateStatusBar later reuses.
			startForeground(notificationId, notification);
			mediaPlayer.prepareAsync();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return START_STICKY;
	}
}
