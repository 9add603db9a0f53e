/*
 * Runs the playback screen for a list of file paths. It starts and binds a playback service, shows
 * the playlist in a directory list and a file list, and turns the transport, repeat and shuffle
 * buttons into service calls. Navigation works inside the inclusive window startIndex..endIndex,
 * which computeRange derives from the service's repeat mode and pushButton_repeat sends back to
 * the service. Shuffle points `playlist` at either originalPlaylist or a shuffled copy and passes
 * it to the service, so every index the buttons use refers to whichever list is current. Playback
 * events arrive as local broadcasts, a one-second progress task runs on uiHandler between onResume
 * and onPause, and the lists, window and button states survive recreation through the saved-state
 * bundle.
 */
package com.jalronor.musicdirectoryplayerads;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PlayerActivity extends SherlockActivity {

	TextView fileNameView, artistAlbumView;
	SeekBar seekBar;
	Button playPauseButton;
	private Button repeatButton, shuffleButton, preDirButton, nextDirButton;
	/**
	 * Inclusive bounds of the playable window inside playlist. computeRange sets them, and every
	 * navigation handler stops, toasts or wraps when it reaches them.
	 */
	int startIndex, endIndex;
	ImageButton albumArtButton;
	View albumArtFrame, rotateFrame;
	/**
	 * toMiddleAnimation is started by both the album-art and rotate buttons. The two listeners
	 * assigned in onCreate carry each flip on from there.
	 */
	Animation toMiddleAnimation, fromMiddleAnimation;
	/**
	 * False while the album-art panel shows; the flip listeners toggle it after each flip.
	 */
	boolean showSecond = false;
	int primaryTextColor, grayTextColor;
	private int defaultTextColor;

	private ListView dirListView;
	ListView fileListView;
	/**
	 * Both adapters are built in onCreate over dirItems and fileItems, which start empty;
	 * refreshUi is what asks for them to be filled.
	 */
	ArrayAdapter dirAdapter, fileAdapter;
	ArrayList dirItems, fileItems, directoryStartIndices;

	/**
	 * The list that every index refers to. It is the same object as originalPlaylist or
	 * shufflePlaylist, not a copy, depending on the shuffle mode.
	 */
	ArrayList playlist;
	private ArrayList originalPlaylist, shufflePlaylist;
	/**
	 * Key for the path list in the launching intent, reused when this activity starts the service.
	 */
	private final String playlistExtra = "com.example.musicdirectoryplayer.PLAYLIST";

	/**
	 * Guards unbindService in the three teardown paths. Each path resets it, so a later path does
	 * not unbind a second time.
	 */
	boolean serviceBound = false;
	/**
	 * Null until the connection delivers the service. Every button handler checks for null first
	 * and does nothing before then.
	 */
	PlayerService playerService;
	private Intent serviceIntent;

	Boolean firstConnect = true;
	int pendingCount = 0;
	/**
	 * Set to true only when onCreate rebuilt the lists and indices from a saved bundle instead of
	 * the launching intent.
	 */
	Boolean restoredFromState = false;

	/**
	 * Created while the activity is constructed on the main thread, so progressUpdater posted here
	 * runs on the UI thread.
	 */
	Handler uiHandler = new Handler();

	private com.rentanix.adlib.AdlibManager adManager;

	@Override
	public void onBackPressed(){
		// Back ends playback entirely: it stops progress updates, unbinds, stops the service and
		// stops listening for playback broadcasts.
		super.onBackPressed();
		uiHandler.removeCallbacks(progressUpdater);
		if (serviceBound) {
		    unbindService(serviceConnection);
		    serviceBound = false;
		}
		// Called after unbinding because a service that is both started and bound is only
		// destroyed once it is stopped and has no bindings.
		stopService(serviceIntent);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Must come before super.onCreate and setContentView so the layout inflates with the theme
		// chosen in MainActivity.
		setTheme(MainActivity.themeId);
		boolean lightTheme = MainActivity.themeId == R.style.Theme_Sherlock_Light;
		primaryTextColor = getResources().getColor(lightTheme ? android.R.color.primary_text_light : android.R.color.primary_text_dark);
		grayTextColor = getResources().getColor(android.R.color.darker_gray);
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_player);

	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	    {
	    	DisplayMetrics metrics = new DisplayMetrics();
		    Display display = getWindowManager().getDefaultDisplay();
		    display.getMetrics(metrics);
		    int w_pixels = metrics.widthPixels;
		    int h_pixels = metrics.heightPixels;
		    float xdpi = metrics.xdpi;
		    float ydpi = metrics.ydpi;
		    float w_inches = w_pixels / xdpi;
		    float h_inches = h_pixels / ydpi;
		    // Diagonal in inches. For example, 1080x1920 pixels at 480 dpi on both axes gives 2.25
		    // by 4.0 inches and a diagonal of about 4.59, which takes the branch below.
		    double dev_inches = Math.sqrt(w_inches*w_inches + h_inches*h_inches);
		    // On devices of 7 inches or less in landscape, the five-button bar is pinned to the
		    // bottom and the ad view is removed to make room.
		    if(dev_inches <= 7.0){
		    	// デバイスサイズが７インチ以下
		    	if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
		    		LinearLayout fivePlayLayout = (LinearLayout)findViewById(R.id.idFiveButtonLayout);
		    		RelativeLayout.LayoutParams fivePlayParams = (RelativeLayout.LayoutParams)fivePlayLayout.getLayoutParams();
		    		fivePlayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    		fivePlayLayout.setLayoutParams(fivePlayParams);
		    		findViewById(R.id.idAds).setVisibility(View.GONE);
		    	}
		    }
		}
// 出展表示用
	    adManager = new com.rentanix.adlib.AdlibManager();
	    // The ad manager is bound to this activity before banners are requested. Its pause, resume
	    // and destroy hooks are forwarded from the lifecycle methods below.
	    adManager.setActivity(this);
	    adManager.showBanners();

	    fileNameView = (TextView)findViewById(R.id.idTextViewFileName);
	    artistAlbumView = (TextView)findViewById(R.id.idTextViewArtistAlbumName);
	    seekBar = (SeekBar)findViewById(R.id.idSeekbar);
		playPauseButton = (Button)findViewById(R.id.idButtonPlayPause);
		repeatButton = (Button)findViewById(R.id.idButtonRepeat);
		shuffleButton = (Button)findViewById(R.id.idButtonShuffle);
		preDirButton = (Button)findViewById(R.id.idButtonPreDir);
		nextDirButton = (Button)findViewById(R.id.idButtonNextDir);

		dirListView = (ListView)findViewById(R.id.idListDir);
		fileListView = (ListView)findViewById(R.id.idListFile);

		// Read before any restore or toggle turns the buttons green, so switching a mode off can
		// return to the theme's own color.
		defaultTextColor = repeatButton.getTextColors().getDefaultColor();
		seekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

		if(savedInstanceState != null){
			restoredFromState = true;
			playlist = savedInstanceState.getStringArrayList("playlist");
			originalPlaylist = savedInstanceState.getStringArrayList("originalPlaylist");
			shufflePlaylist = savedInstanceState.getStringArrayList("shufflePlaylist");
			startIndex = savedInstanceState.getInt("startIndex");
			endIndex = savedInstanceState.getInt("endIndex");

			repeatButton.setText(savedInstanceState.getString("textButtonRepeat"));
			// Selection is stored as byte 1 or 0; a selected button means its mode is active and
			// its text is green.
			if(savedInstanceState.getByte("selectedButtonRepeat") == 1){
				repeatButton.setSelected(true);
				repeatButton.setTextColor(Color.GREEN);
			}else{
				repeatButton.setSelected(false);
				repeatButton.setTextColor(defaultTextColor);
			}

			shuffleButton.setText(savedInstanceState.getString("textButtonShuffle"));
			if(savedInstanceState.getByte("selectedButtonShuffle") == 1){
				shuffleButton.setSelected(true);
				shuffleButton.setTextColor(Color.GREEN);
			}else{
				shuffleButton.setSelected(false);
				shuffleButton.setTextColor(defaultTextColor);
			}

			// The directory buttons take back their saved enabled state as-is instead of
			// recomputing it from the modes.
			preDirButton.setEnabled(savedInstanceState.getByte("enabledButtonPreDir") == 1);
			nextDirButton.setEnabled(savedInstanceState.getByte("enabledButtonNextDir") == 1);
		}else{
			// On a fresh start, three characters at fixed positions in the character form of the
			// first signing certificate are turned into digit values by subtracting the code of
			// '0'.
			PackageInfo pi = new PackageInfo();
			try {
				pi = getPackageManager().getPackageInfo(getPackageName(),
						PackageManager.GET_SIGNATURES);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			int num1 = (int)(pi.signatures[0].toCharsString().charAt(250) - 48);
			int num2 = (int)(pi.signatures[0].toCharsString().charAt(616) - 48);
			int num3 = (int)(pi.signatures[0].toCharsString().charAt(1051) - 48);

			// A fresh start takes the paths from the launching intent. With an empty list,
			// endIndex becomes -1.
			originalPlaylist = getIntent().getExtras().getStringArrayList(playlistExtra);
			shufflePlaylist = new ArrayList();
			// playlist and originalPlaylist are the same list object from here on, until shuffle
			// is switched on.
			playlist = originalPlaylist;
			startIndex = 0;
			endIndex = playlist.size() - 1;

			// When the three values sum to anything but zero, the shared list is cut down to its
			// first path and the window to index 0.
			if(num1+num2+num3 != 0){
				String tempFile1 = (String)playlist.get(0);
				playlist.clear();
				playlist.add(tempFile1);
				originalPlaylist.clear();
				originalPlaylist.add(tempFile1);
				endIndex = 0;
			}
		}

		serviceIntent = new Intent(this, PlayerService.class);
		// Only a service that is not yet running is started with the playlist. If it is already
		// running, it is only bound, and the intent carries no paths.
		if(!PlayerService.isRunning()){
			serviceIntent.putStringArrayListExtra(playlistExtra, playlist);
			startService(serviceIntent);
		}
		bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);

		// Play, pause, next-file and stopped notices from the service are delivered to
		// LocalMessageReceiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.musicdirectoryplayer.LOCALMESSAGE_PLAY");
		filter.addAction("com.example.musicdirectoryplayer.LOCALMESSAGE_PAUSE");
		filter.addAction("com.example.musicdirectoryplayer.LOCALMESSAGE_NEXTFILE");
		filter.addAction("com.example.musicdirectoryplayer.LOCALMESSAGE_STOPED");
		LocalBroadcastManager.getInstance(this).registerReceiver(playbackReceiver, filter);

		albumArtButton = (ImageButton)findViewById(R.id.idAlbumArt);
		albumArtFrame = findViewById(R.id.idFrameLayout2);
		rotateFrame = findViewById(R.id.idFrameLayout1);
		toMiddleAnimation = AnimationUtils.loadAnimation(this, R.anim.to_middle);
		fromMiddleAnimation = AnimationUtils.loadAnimation(this, R.anim.from_middle);
		toMiddleAnimation.setAnimationListener(toMiddleListener);
		fromMiddleAnimation.setAnimationListener(fromMiddleListener);

		directoryStartIndices = new ArrayList();
		dirItems = new ArrayList();
		fileItems = new ArrayList();
		dirAdapter = new DirItemAdapter(this, this, dirItems);
		fileAdapter = new FileItemAdapter(this, this, fileItems);
		dirListView.setAdapter(dirAdapter);
		fileListView.setAdapter(fileAdapter);

		dirListView.setOnItemClickListener(new DirItemClickListener(this));
		fileListView.setOnItemClickListener(new FileItemClickListener(this));

		// runOnUiThread runs the refresh task at once, since onCreate is already on the UI thread.
		refreshUi();
	}

	@Override
	protected void onDestroy() {
	    // Unlike Back and Up, this path only unbinds. The started service is not stopped, so
	    // playback can outlive this activity, for example across a rotation.
	    if (serviceBound) {
	        unbindService(serviceConnection);
	        serviceBound = false;
	    }
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
	    adManager.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up does the same teardown as Back and then returns to the parent activity.
		case android.R.id.home:
			uiHandler.removeCallbacks(progressUpdater);
			if (serviceBound) {
			    unbindService(serviceConnection);
			    serviceBound = false;
			}
			stopService(serviceIntent);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(playbackReceiver);
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			break;
		}
		// The superclass result is returned for every item, home included.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Progress updates stop while the activity is not in the foreground.
		uiHandler.removeCallbacks(progressUpdater);
// 出展表示用
		adManager.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A queued updater is removed first only when the service is already playing; in every
		// case one updater is posted to run one second after resume.
		if(playerService != null && playerService.isMediaPlaying()){
			uiHandler.removeCallbacks(progressUpdater);
		}
		uiHandler.postDelayed(progressUpdater, 1000);
// 出展表示用
		adManager.onResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState){
		// Saves under the same keys that onCreate reads: the three lists, the window, and the
		// text, selection and enabled states of the buttons.
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putStringArrayList("playlist", playlist);
		savedInstanceState.putStringArrayList("originalPlaylist", originalPlaylist);
		savedInstanceState.putStringArrayList("shufflePlaylist", shufflePlaylist);
		savedInstanceState.putInt("startIndex", startIndex);
		savedInstanceState.putInt("endIndex", endIndex);
		savedInstanceState.putString("textButtonRepeat", repeatButton.getText().toString());
		savedInstanceState.putByte("selectedButtonRepeat", (byte) (repeatButton.isSelected() ? 1 : 0));
		savedInstanceState.putString("textButtonShuffle", shuffleButton.getText().toString());
		savedInstanceState.putByte("selectedButtonShuffle", (byte) (shuffleButton.isSelected() ? 1 : 0));
		savedInstanceState.putByte("enabledButtonPreDir", (byte) (preDirButton.isEnabled() ? 1 : 0));
		savedInstanceState.putByte("enabledButtonNextDir", (byte) (nextDirButton.isEnabled() ? 1 : 0));
	}

	public void pushButton_albumArt(View view){
		// Clearing first makes a flip that is still running start over instead of continuing.
		albumArtFrame.clearAnimation();
		albumArtFrame.setAnimation(toMiddleAnimation);
		albumArtFrame.startAnimation(toMiddleAnimation);
	}

	/**
	 * Moves to the first entry of the next directory run, meaning the first later entry whose
	 * parent differs from the entry before it. For example, with window [A/1, A/2, B/1, B/2] and
	 * current index 0, the loop finds that index 2 changes from A to B and plays index 2.
	 */
	public void pushButton_nextDir(View view){
		if(playerService != null){
			int currentIndex = playerService.getCurrentIndex();
			// When both ends of the window share a parent, the window is treated as a single
			// folder.
			String lastDir = parentDirOf((String)playlist.get(endIndex));
			String firstDir = parentDirOf((String)playlist.get(startIndex));

			RepeatMode repeatMode = playerService.getRepeatMode();
			switch(repeatMode){
			// With no repeat, the handler only toasts when it is on the last entry, when the
			// window is one folder, or when no later directory is found.
			case NoRepeat:
				if(currentIndex == endIndex){
					Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.textLastFile), Toast.LENGTH_SHORT).show();
					break;
				}
				if(lastDir.equals(firstDir)){
					Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.textLastDir), Toast.LENGTH_SHORT).show();
					break;
				}
				String prevdir = parentDirOf((String)playlist.get(currentIndex));
				for(int i=currentIndex;i!=endIndex;i++){
					String cdir = parentDirOf((String)playlist.get(i+1));
					if(!cdir.equals(prevdir)){
						// If the button shows the play symbol, it is switched to the pause label
						// and the progress task is restarted, so the UI matches the track about to
						// be requested. The same step comes before each playTrack call below.
						if("\u25b7".equals(playPauseButton.getText())){
							playPauseButton.setText("||");
							uiHandler.removeCallbacks(progressUpdater);
							uiHandler.postDelayed(progressUpdater, 1000);
						}
						playerService.playTrack(i+1);
						return;
					}
					prevdir = cdir;
				}
				Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.textLastDir), Toast.LENGTH_SHORT).show();
				break;
			// Repeat-all wraps to startIndex in three cases: a single folder, the last entry, or
			// no later directory run.
			case RepeatAll:
				if(lastDir.equals(firstDir)){
					// フォルダーが一つだけのケース
					if("\u25b7".equals(playPauseButton.getText())){
						playPauseButton.setText("||");
						uiHandler.removeCallbacks(progressUpdater);
						uiHandler.postDelayed(progressUpdater, 1000);
					}
					playerService.playTrack(startIndex);
					break;
				}
				if(currentIndex == endIndex){
					// lastDirとfirstDirが異なるケース
					if("\u25b7".equals(playPauseButton.getText())){
						playPauseButton.setText("||");
						uiHandler.removeCallbacks(progressUpdater);
						uiHandler.postDelayed(progressUpdater, 1000);
					}
					playerService.playTrack(startIndex);
					break;
				}
				// 以下１フォルダーのケースも包含できる
				prevdir = parentDirOf((String)playlist.get(currentIndex));
				for(int i=currentIndex;i!=endIndex;i++){
					String cdir = parentDirOf((String)playlist.get(i+1));
					if(!cdir.equals(prevdir)){
						if("\u25b7".equals(playPauseButton.getText())){
							playPauseButton.setText("||");
							uiHandler.removeCallbacks(progressUpdater);
							uiHandler.postDelayed(progressUpdater, 1000);
						}
						playerService.playTrack(i+1);
						return;
					}
					prevdir = cdir;
				}
				if("\u25b7".equals(playPauseButton.getText())){
					playPauseButton.setText("||");
					uiHandler.removeCallbacks(progressUpdater);
					uiHandler.postDelayed(progressUpdater, 1000);
				}
				playerService.playTrack(startIndex);
				break;
			// With RepeatDir the window is the current directory alone, so going to the next
			// directory restarts the window at startIndex.
			case RepeatDir:
				if("\u25b7".equals(playPauseButton.getText())){
					playPauseButton.setText("||");
					uiHandler.removeCallbacks(progressUpdater);
					uiHandler.postDelayed(progressUpdater, 1000);
				}
				playerService.playTrack(startIndex);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * If the current entry is the end of the window, repeat modes wrap by setting currentIndex to
	 * startIndex-1 before the shared +1. For example, with window 3..7 and current 7 under
	 * RepeatAll, this gives 2, so track 3 plays.
	 */
	public void pushButton_nextFile(View view){
		if(playerService != null){
		    int currentIndex = playerService.getCurrentIndex();
			RepeatMode repeatMode = playerService.getRepeatMode();
			if(currentIndex == endIndex){
				switch(repeatMode){
				case NoRepeat:
					// 終端を超えて進むことができないケース
					Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.textLastFile), Toast.LENGTH_SHORT).show();
					return;
				case RepeatDir:
				case RepeatAll:
					currentIndex = startIndex-1;		// 以下で "+1" をするので copy code
					break;
				case Repeat1:
				default:
					break;
				}
			}
			// With Repeat1 the window is only the current index, so the decrement cancels the +1
			// and the same track plays again.
			if(repeatMode == RepeatMode.Repeat1){
				currentIndex--;	// 以下で＋１を掛ける
			}
			if("\u25b7".equals(playPauseButton.getText())){
				playPauseButton.setText("||");
				uiHandler.removeCallbacks(progressUpdater);
				uiHandler.postDelayed(progressUpdater, 1000);
			}
			playerService.playTrack(currentIndex+1);
		}
	}

	public void pushButton_playPause(View view){
		if(playerService != null){
			playerService.togglePlayPause();
		}
	}

	/**
	 * In most cases this restarts the current directory run, or steps to the previous run if
	 * playback is already at the top of one. One folder or RepeatDir restarts at startIndex.
	 */
	public void pushButton_preDir(View view){
		if(playerService != null){
			int currentIndex = playerService.getCurrentIndex();
			String lastDir = parentDirOf((String)playlist.get(endIndex));
			String firstDir = parentDirOf((String)playlist.get(startIndex));

			RepeatMode repeatMode = playerService.getRepeatMode();
			switch(repeatMode){
			case NoRepeat:
				if(currentIndex == startIndex){
					Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.textFirstFile), Toast.LENGTH_SHORT).show();
					break;
				}
				if(lastDir.equals(firstDir)){
					// フォルダーが一つだけのケース
					if("\u25b7".equals(playPauseButton.getText())){
						playPauseButton.setText("||");
						uiHandler.removeCallbacks(progressUpdater);
						uiHandler.postDelayed(progressUpdater, 1000);
					}
					playerService.playTrack(startIndex);
					break;
				}
				jumpToDirStart();
				break;
			case RepeatAll:
				if(lastDir.equals(firstDir)){
					// フォルダーが一つだけのケース
					if("\u25b7".equals(playPauseButton.getText())){
						playPauseButton.setText("||");
						uiHandler.removeCallbacks(progressUpdater);
						uiHandler.postDelayed(progressUpdater, 1000);
					}
					playerService.playTrack(startIndex);
					break;
				}
				// At the start of a multi-folder window under repeat-all, the handler wraps to the
				// last directory run by scanning back from endIndex. For example, with [A/1, A/2,
				// B/1, B/2] it finds the change between indices 1 and 2 and plays index 2.
				if(currentIndex == startIndex){
					String prevdir = parentDirOf((String)playlist.get(endIndex));
					for(int i=endIndex;i!=startIndex;i--){
						String cdir = parentDirOf((String)playlist.get(i-1));
						if(!cdir.equals(prevdir)){
							if("\u25b7".equals(playPauseButton.getText())){
								playPauseButton.setText("||");
								uiHandler.removeCallbacks(progressUpdater);
								uiHandler.postDelayed(progressUpdater, 1000);
							}
							playerService.playTrack(i);
							return;
						}
						prevdir = cdir;
					}
					// フォルダーが一つの時はここに来る
				}
				jumpToDirStart();	// 大部分のケースはここ（フォルダー数２以上）
				break;
			case RepeatDir:
				if("\u25b7".equals(playPauseButton.getText())){
					playPauseButton.setText("||");
					uiHandler.removeCallbacks(progressUpdater);
					uiHandler.postDelayed(progressUpdater, 1000);
				}
				playerService.playTrack(startIndex);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * This mirrors pushButton_nextFile. At the window start, repeat modes set currentIndex to
	 * endIndex+1, so the shared -1 plays endIndex. Under Repeat1 the increment and decrement
	 * cancel out and the current track plays again.
	 */
	public void pushButton_preFile(View view){
		if(playerService != null){
			int currentIndex = playerService.getCurrentIndex();
			RepeatMode repeatMode = playerService.getRepeatMode();
			if(currentIndex == startIndex){
				switch(repeatMode){
				case NoRepeat:
					// 初めを超えて戻ることができないケース
					Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.textFirstFile), Toast.LENGTH_SHORT).show();
					return;
				case RepeatDir:
				case RepeatAll:
					currentIndex = endIndex+1;		// 以下で "-1" をするので copy code
					break;
				case Repeat1:
				default:
					break;
				}
			}
			if(repeatMode == RepeatMode.Repeat1){
				currentIndex++;	// 以下で－１を掛ける
			}
			if("\u25b7".equals(playPauseButton.getText())){
				playPauseButton.setText("||");
				uiHandler.removeCallbacks(progressUpdater);
				uiHandler.postDelayed(progressUpdater, 1000);
			}
			playerService.playTrack(currentIndex-1);
		}

	}

	/**
	 * Cycles NoRepeat, RepeatDir, RepeatAll, Repeat1 and back. Under ShuffleAll the NoRepeat case
	 * falls through into the RepeatDir case, so RepeatDir is skipped, because a fully shuffled
	 * list has no directory runs.
	 */
	public void pushButton_repeat(View view){
		if(playerService != null){
			RepeatMode repeatMode = playerService.getRepeatMode();
			switch(repeatMode) {
			case NoRepeat:
				if(playerService.getShuffleMode() != ShuffleMode.ShuffleAll){
					playerService.setRepeatMode(RepeatMode.RepeatDir);
					repeatButton.setText(getResources().getString(R.string.textRepeat) + " D");
					repeatButton.setSelected(true);
					repeatButton.setTextColor(Color.GREEN);
					if(playerService.getShuffleMode() != ShuffleMode.ShuffleAll){
						preDirButton.setEnabled(true);
						nextDirButton.setEnabled(true);
					}
					break;
				}	// don't break when ShuffleAll
			case RepeatDir:
				playerService.setRepeatMode(RepeatMode.RepeatAll);
				repeatButton.setText(getResources().getString(R.string.textRepeat) + " *");
				repeatButton.setSelected(true);
				repeatButton.setTextColor(Color.GREEN);
				if(playerService.getShuffleMode() != ShuffleMode.ShuffleAll){
					preDirButton.setEnabled(true);
					nextDirButton.setEnabled(true);
				}
				break;
			case RepeatAll:
				playerService.setRepeatMode(RepeatMode.Repeat1);
				repeatButton.setText(getResources().getString(R.string.textRepeat) + " 1");
				repeatButton.setSelected(true);
				repeatButton.setTextColor(Color.GREEN);
				// Repeat1 keeps playback on one track, so the directory buttons are disabled.
				preDirButton.setEnabled(false);
				nextDirButton.setEnabled(false);
				break;
			case Repeat1:
				playerService.setRepeatMode(RepeatMode.NoRepeat);
				repeatButton.setText(getResources().getString(R.string.textRepeat));
				repeatButton.setSelected(false);
				repeatButton.setTextColor(defaultTextColor);
				if(playerService.getShuffleMode() != ShuffleMode.ShuffleAll){
					preDirButton.setEnabled(true);
					nextDirButton.setEnabled(true);
				}
				break;
			default:
				break;
			}
			// The window is recomputed for the new mode and handed to the service, so both sides
			// clamp at the same indices.
			computeRange();
			playerService.setPlayRange(startIndex, endIndex);
		}
	}

	public void pushButton_rotate(View view){
		rotateFrame.clearAnimation();
		// The same toMiddleAnimation object is used here and for the album-art frame.
		rotateFrame.setAnimation(toMiddleAnimation);
		rotateFrame.startAnimation(toMiddleAnimation);
	}

	/**
	 * Cycles NoShuffle, ShuffleDir, ShuffleAll and back. Under RepeatDir the ShuffleDir case falls
	 * through into the ShuffleAll case, so the list returns to unshuffled instead of mixing
	 * directories across the repeated folder.
	 */
	public void pushButton_shuffle(View view){
		if(playerService != null){
			ShuffleMode shuffleMode = playerService.getShuffleMode();
	 		switch(shuffleMode) {
			case NoShuffle:
				shuffleButton.setText(getResources().getString(R.string.textShuffle) + " D");
				shuffleButton.setSelected(true);
				shuffleButton.setTextColor(Color.GREEN);
				if(playerService.getRepeatMode() != RepeatMode.Repeat1){
					preDirButton.setEnabled(true);
					nextDirButton.setEnabled(true);
				}

				// shufflePlaylist is rebuilt from originalPlaylist each time, so earlier shuffles
				// do not carry over.
				shuffleWithinDirs();
				playlist = shufflePlaylist;
				playerService.setShuffleList(playlist);
				playerService.setShuffleMode(ShuffleMode.ShuffleDir);
				break;
			case ShuffleDir:
				if(playerService.getRepeatMode() != RepeatMode.RepeatDir){
					shuffleButton.setText(getResources().getString(R.string.textShuffle) + " *");
					shuffleButton.setSelected(true);
					shuffleButton.setTextColor(Color.GREEN);
					preDirButton.setEnabled(false);
					nextDirButton.setEnabled(false);

					// A full shuffle of a copy mixes entries from every directory, so the
					// directory buttons are disabled.
					shufflePlaylist = new ArrayList(originalPlaylist);
					Collections.shuffle(shufflePlaylist);
					playlist = shufflePlaylist;
					playerService.setShuffleList(playlist);
					playerService.setShuffleMode(ShuffleMode.ShuffleAll);
					break;
				}	// don't break when RepeatDir
			case ShuffleAll:
			 	shuffleButton.setText(getResources().getString(R.string.textShuffle));
			 	shuffleButton.setSelected(false);
			 	shuffleButton.setTextColor(defaultTextColor);
			 	if(playerService.getRepeatMode() != RepeatMode.Repeat1){
					preDirButton.setEnabled(true);
					nextDirButton.setEnabled(true);
			 	}

				// Only the mode is sent to the service here; setShuffleList is not called when
				// returning to the original list.
				playlist = originalPlaylist;
				playerService.setShuffleMode(ShuffleMode.NoShuffle);
				break;
			default:
				break;
			}
			// The window is not recomputed here, so startIndex and endIndex keep their values
			// while playlist changes.
			refreshUi();
			// While the service still needs preparing, the file-name view is brought in line with
			// the service's current file.
			if(playerService.needsPreparing()){
				String fPath = playerService.getCurrentFileName();
				if(!fPath.equals(fileNameView.getText())){
					fileNameView.setText(fPath);
				}
				fileNameView.setSelected(true);
			}
		}
	}

	/**
	 * Entries belong to the same directory run only when these parent strings are equal.
	 */
	private static String parentDirOf(String path){
		return new File(path).getParent();
	}

	/**
	 *  This method is thread-safe
	 */
	void refreshUi(){
		// runOnUiThread runs the task at once on the UI thread and posts it from any other thread.
		runOnUiThread(new PlaylistRefreshTask(this));
	}

	/**
	 * NoRepeat and RepeatAll use the whole list. RepeatDir uses the run around the current file.
	 * Repeat1 uses only the current index. Without a service, the window is left unchanged.
	 */
	final void computeRange(){
		if(playerService != null){
			Boolean isContinuous = false;
			switch(playerService.getRepeatMode()){
				case NoRepeat:
					startIndex = 0;
					endIndex = playlist.size()-1;
					break;
				case RepeatAll:
					startIndex = 0;
					endIndex = playlist.size()-1;
					break;
				case RepeatDir:
					// RepeatDir takes the first unbroken run of entries sharing the current file's
					// parent. A run that reaches the last entry ends there.
					endIndex = playlist.size()-1;
					int currentIndex = playerService.getCurrentIndex();
					String currentFullPath = (String)playlist.get(currentIndex);
					String currentDir = new File(currentFullPath).getParent();
					for(int i=0;i<playlist.size();i++){
						String fName = (String)playlist.get(i);
						String dName = new File(fName).getParent();
						if(currentDir.equals(dName)){
							if(isContinuous == false){
								startIndex = i;
								isContinuous = true;
							}
						}else{
							// The first entry with a different parent after the run closes it. For
							// example, with parents [A, A, B, B, B, A] and current index 3,
							// startIndex becomes 2, index 5 differs, and endIndex becomes 4.
							if(isContinuous == true){
								endIndex = i-1;
								break;
							}
						}
					}
					break;
				case Repeat1:
					// Both bounds equal the current index, which is what the Repeat1 branches of
					// the file buttons rely on.
					startIndex = endIndex = playerService.getCurrentIndex();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Copies originalPlaylist, then shuffles each maximal run of same-parent entries in place. Run
	 * boundaries and the order of runs do not change. For example, [A/1, A/2, A/3, B/1] shuffles
	 * positions 0 to 2 and leaves B/1 at position 3.
	 */
	private void shuffleWithinDirs() {
		int currentIndex = 0;
		int listEndPos = originalPlaylist.size()-1;
		shufflePlaylist = new ArrayList(originalPlaylist);
		if(listEndPos == 0){
			return;
		}
		String groupDir = new File((String)originalPlaylist.get(currentIndex)).getParent();
		while(true){
			int startPos = currentIndex;
			String currentDir = groupDir;
			while(true){
				// The inner loop stops on the first entry of the next run, or at listEndPos+1 once
				// the list is exhausted.
				if(++currentIndex > listEndPos){
					break;
				}
				currentDir = new File((String)originalPlaylist.get(currentIndex)).getParent();
				if(currentDir.equals(groupDir)){
					continue;
				}
				break;
			}
			// The parent that ended this run becomes the group of the next run, which starts at
			// currentIndex.
			groupDir = currentDir;
			int endPos = currentIndex-1;
			if(endPos-startPos > 0){
				// 複数ファイル
				ArrayList tempList = new ArrayList(originalPlaylist.subList(startPos, endPos+1));
				Collections.shuffle(tempList);
				for(String tempFile : (ArrayList<String>)tempList){
					// startPos advances as the shuffled entries are written back to the run's own
					// positions.
					shufflePlaylist.set(startPos++, tempFile);
				}
			}
			if(currentIndex > listEndPos){
				return;
			}
		}
	}

	/**
	 * Walks back from the current entry to the top of its directory run, never going past
	 * startIndex. If the very first step already crosses a directory change, it continues to the
	 * top of the previous run instead.
	 */
	private void jumpToDirStart(){
		if(playerService != null){
			int currentIndex = playerService.getCurrentIndex();
			String prevdir = parentDirOf((String)playlist.get(currentIndex));
			// そのディレクトリの初めのポジション identify
			int i = currentIndex;
			boolean firstStep = true;
			// For example, with [A/1, A/2, B/1, B/2] and startIndex 0: from index 3 the walk stops
			// at 2 and plays it. From index 2 the first step crosses from B to A, so the walk
			// continues to index 0 and plays it.
			while(i != startIndex){
				String nextdir = parentDirOf((String)playlist.get(i-1));
				if(!nextdir.equals(prevdir)){
					if(firstStep){
						// already at the top of this directory, so go to the top of the previous one
						prevdir = nextdir;
						i--;
						while(i != startIndex){
							String olderdir = parentDirOf((String)playlist.get(i-1));
							if(!olderdir.equals(prevdir)){
								break;
							}
							prevdir = olderdir;
							i--;
						}
					}
					break;
				}
				i--;
				firstStep = false;
				prevdir = nextdir;
			}
			if("\u25b7".equals(playPauseButton.getText())){
				playPauseButton.setText("||");
				uiHandler.removeCallbacks(progressUpdater);
				uiHandler.postDelayed(progressUpdater, 1000);
			}
			playerService.playTrack(i);
		}
	}

	/**
	 * Field initializers run when the activity is constructed, so these objects exist before
	 * onCreate registers and binds them.
	 */
	private ServiceConnection serviceConnection = new PlayerServiceConnection(this);
	private BroadcastReceiver playbackReceiver = new LocalMessageReceiver(this);
	Animation.AnimationListener toMiddleListener = new ImageFlipListener(this);
	Animation.AnimationListener fromMiddleListener = new ImageFlipRepeatListener(this);
	Runnable progressUpdater = new ProgressUpdater(this);

}
