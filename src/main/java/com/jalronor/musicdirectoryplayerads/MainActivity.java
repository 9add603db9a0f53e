/*
 * Lists directories and media files, keeps the user's checked files and directories, and turns
 * those checks into a playlist that is handed to PlayerActivity. onCreate picks a theme, a start
 * directory and a top directory. It then fills nameChkList through listDirectory and binds that
 * list to the list view; every later navigation, restore or reset refills the same list and calls
 * notifyDataSetChanged. Checked state lives in checkedFiles, checkedDirs and the parallel
 * checkedDirFileCounts. It survives recreation through the instance Bundle, and survives restarts
 * through three SharedPreferences files that play writes and the recent button reads back. Ad
 * banners are started in onCreate and are passed the pause, resume and destroy events.
 */
package com.jalronor.musicdirectoryplayerads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class MainActivity extends SherlockActivity {

	
	ListView mainListView;
	/**
	 * Rows shown by the list view; the adapter is built over this list, and after each in-place
	 * refill by listDirectory it is told of the change through notifyDataSetChanged.
	 */
	ArrayList<NameChk> nameChkList;
	ArrayAdapter adapter;
	ArrayList<String> checkedFiles;
	/**
	 * Absolute paths of checked directories; entry i pairs with entry i of checkedDirFileCounts,
	 * and saving, restoring and playlist building all rely on the two lists keeping the same
	 * length and order.
	 */
	ArrayList<String> checkedDirs;
	ArrayList<Integer> checkedDirFileCounts;
	/**
	 * Directory being listed; topPath is the highest directory that back navigation and the '..'
	 * row reach, and at it back switches to the double-press exit.
	 */
	String currentPath;
	String topPath;
	/**
	 * Chosen in onCreate from the prefTheme preference before setTheme and super.onCreate run, so
	 * the theme applies to this activity's views.
	 */
	public static int themeId;
	private Button playButton;
	private TextView centerText;
	TextView pathText;
	/**
	 * Key under which pushButton_play stores the playlist in the Intent to PlayerActivity.
	 */
	private final String playlistExtraKey = "com.example.musicdirectoryplayer.PLAYLIST";

	
    //adlib
	private com.rentanix.adlib.AdlibManager adManager; 
	
	//when double pushed 'back' to finish
	private final long backPressInterval = 2000;
	/**
	 * Time of the last back press at the top directory; starting at 0 puts the first such press
	 * outside the 2000 ms window, so that press only shows the hint.
	 */
	private long lastBackPressTime = 0;

	
	/**
	 * Writes the three checked lists to three private preference files, each cleared first so that
	 * no index from a longer earlier list remains; each file holds a count key plus one key per
	 * index, the layout pushButton_recent reads back. commit writes synchronously, so the data is
	 * stored before PlayerActivity starts.
	 */
	private void saveCheckedState(){
		// save check state
		final SharedPreferences sharedPreferencesFile = getSharedPreferences(
				"checkedFile", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editorFile = sharedPreferencesFile
				.edit();
		editorFile.clear();
		editorFile.putInt("prefCheckedFileCount", checkedFiles.size());
		for (int i = 0; i < checkedFiles.size(); i++) {
			editorFile.putString("prefCheckedFile_" + i,
					checkedFiles.get(i));
		}
		editorFile.commit();

		final SharedPreferences sharedPreferencesDir = getSharedPreferences(
				"checkedDir", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editorDir = sharedPreferencesDir.edit();
		editorDir.clear();
		editorDir.putInt("prefCheckedDirCount", checkedDirs.size());
		for (int i = 0; i < checkedDirs.size(); i++) {
			editorDir.putString("prefCheckedDir_" + i,
					checkedDirs.get(i));
		}
		editorDir.commit();

		final SharedPreferences sharedPreferencesDir_fileNum = getSharedPreferences(
				"checkedDir_fileNum", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editorDir_fileNum = sharedPreferencesDir_fileNum
				.edit();
		editorDir_fileNum.clear();
		editorDir_fileNum.putInt("prefcheckedDir_fileNumCount",
				checkedDirFileCounts.size());
		for (int i = 0; i < checkedDirFileCounts.size(); i++) {
			editorDir_fileNum.putInt("prefcheckedDir_fileNum_" + i,
					checkedDirFileCounts.get(i));
		}
		editorDir_fileNum.commit();
	}
	
	/**
	 * Refills nameList in place with the entries of path that MediaFileFilter accepts, sorted by
	 * FileComparator, and marks each as checked when its full path is in checkedDirs or
	 * checkedFiles. A '..' row comes first except at topPath or '/'. If listFiles returns null, as
	 * for a missing or unreadable directory, only that '..' row, if any, remains.
	 */
	final void listDirectory(String path, ArrayList nameList) {
		// get file list
		File dir = new File(path);
		File[] files = dir.listFiles(new MediaFileFilter(this));

		// set file list
		nameList.clear();

		// if current path is top, don't show ".."
		if (!path.equals(topPath) && !path.equals("/"))
			nameList.add(new NameChk(".."));

		if (files != null) {
			Arrays.sort(files, new FileComparator(this));
			for (int i = 0; i < files.length; i++) {
				if(files[i].isDirectory())
					nameList.add(new NameChk(files[i].getName(),
							checkedDirs.contains(files[i].toString()), true));
				else
					nameList.add(new NameChk(files[i].getName(),
							checkedFiles.contains(files[i].toString()), false));
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// With no path set yet, the default back action runs.
		if (currentPath == null)
			super.onBackPressed();
		else if ((!currentPath.equals(topPath)) && (!currentPath.equals("/"))) {
			File file = new File(currentPath);
			currentPath = file.getParent();
			pathText.setText(currentPath);
			listDirectory(currentPath, nameChkList);
			adapter.notifyDataSetChanged();
			mainListView.setSelectionAfterHeaderView();

		} else {
			// on top
			final long currentTime = System.currentTimeMillis();
			final long interval = currentTime - lastBackPressTime;
			if (0 <= interval && backPressInterval >= interval) {
				super.onBackPressed();
			} else {
				lastBackPressTime = currentTime;
				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.textPressBack), Toast.LENGTH_SHORT).show();
			}
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
 		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
 		String themeDefault = getResources().getString(R.string.prefThemeDefault);
		String sPref = sharedPreferences.getString("prefTheme", themeDefault);

		if (sPref.equals(themeDefault)) {
 			themeId = R.style.Theme_Sherlock;
		} else {
			themeId = R.style.Theme_Sherlock_Light;
		} 
		setTheme(themeId);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		setTitle(R.string.title_activity_main);
		
		//on small screens (7 inches or less) in landscape, move footer to bottom and hide ads
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float xdpi   = metrics.xdpi;
		float ydpi   = metrics.ydpi;
		// Physical diagonal in inches, from pixels over dots per inch on each axis. For example,
		// 800x480 at 240 dpi gives about 3.33 and 2.0 inches, a diagonal near 3.9, so in landscape
		// the footer is pinned to the bottom and the ad view is hidden. 1280x800 at 213 dpi gives
		// about 7.1 and keeps the layout.
		double distance = Math.sqrt((width/xdpi)*(width /xdpi)+(height/ydpi)*(height/ydpi));
		if((distance <=7.0)&&(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)){
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.idFooterlayout);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ll.setLayoutParams(params);
			findViewById(R.id.idAds).setVisibility(View.GONE);
		}
		
        // set ad banner
        adManager = new com.rentanix.adlib.AdlibManager();
        adManager.setActivity(this);
        com.rentanix.adlib.AdNetworkRegistry.getInstance().bindNetwork("ADAM", "com.jalronor.musicdirectoryplayerads.ads.SubAdlibAdViewAdam");
        com.rentanix.adlib.AdNetworkRegistry.getInstance().bindNetwork("ADMOB", "com.jalronor.musicdirectoryplayerads.ads.SubAdlibAdViewAdmob");
        com.rentanix.adlib.AdNetworkRegistry.getInstance().bindNetwork("SHALLWEAD", "com.jalronor.musicdirectoryplayerads.ads.SubAdlibAdViewShallWeAd");
        com.rentanix.adlib.AdNetworkRegistry.getInstance().setAppKey("YOUR_ADLIB_APP_KEY");
        adManager.showBanners();

		playButton = (Button) findViewById(R.id.idButtonPlay);
		centerText = (TextView) findViewById(R.id.idCenterText);
		pathText = (TextView) findViewById(R.id.idPathText);
		
		//set local path
		String startupDirectory = PreferenceManager.getDefaultSharedPreferences(this).getString(
				"prefStartupDirectory", getResources().getString(R.string.startupDirectory_default1));
		// Tries the startup preference, a resource default, the Music folder of external storage,
		// a second resource default, the storage root and finally '/', taking the first that is an
		// existing directory; the toast shows only when the stored preference was not usable.
		if(!(new File(startupDirectory)).isDirectory()){
			startupDirectory = getResources().getString(R.string.startupDirectory_default1);
			if(!(new File(startupDirectory)).isDirectory()){
				startupDirectory = Environment.getExternalStorageDirectory()
						.toString()
						+ "/Music";
				if(!(new File(startupDirectory)).isDirectory()){
					startupDirectory = getResources().getString(R.string.startupDirectory_default2);
					if(!(new File(startupDirectory)).isDirectory()){
						startupDirectory = Environment.getExternalStorageDirectory()
								.toString();
						if(!(new File(startupDirectory)).isDirectory()){
							startupDirectory = "/";
						}
					}
				}
			}
			Toast.makeText(getApplicationContext(), R.string.textSetTop, Toast.LENGTH_SHORT).show();
		}
	
		currentPath = startupDirectory;
		
		//set topPath
		if(currentPath.equals("/")){
			topPath = "/";
		}else if(currentPath.equals(getResources().getString(R.string.startupDirectory_default2))){
			topPath = getResources().getString(R.string.startupDirectory_default2);
		}else if(currentPath.equals(Environment.getExternalStorageDirectory().toString())){
			topPath = Environment.getExternalStorageDirectory().toString();
		}else{
			topPath = (new File(currentPath)).getParent();
			if(topPath == null || topPath.equals("/")){
				topPath = "/";
			}
		}
		
		centerText.setVisibility(View.INVISIBLE);
		
		mainListView = (ListView) findViewById(R.id.idListMain);
		mainListView.setSelectionAfterHeaderView();

		// After recreation, the saved path and lists replace the fresh ones; topPath is still
		// derived from the startup directory above, not from the restored path.
		if (savedInstanceState != null) {
			currentPath = savedInstanceState.getString("path");
			checkedFiles = savedInstanceState
					.getStringArrayList("checkedFile");
			checkedDirs = savedInstanceState
					.getStringArrayList("checkedDir");
			checkedDirFileCounts = savedInstanceState
					.getIntegerArrayList("checkedDir_fileNum");
			nameChkList = savedInstanceState.getParcelableArrayList("nameChkList");
			centerText.setText(savedInstanceState.getString("centerText"));
			centerText.setVisibility(savedInstanceState.getInt("centerTextVisibility"));
				
		} else {
			nameChkList = new ArrayList<NameChk>();
			checkedFiles = new ArrayList<String>();
			checkedDirs = new ArrayList<String>();
			checkedDirFileCounts = new ArrayList<Integer>();
		}

		
		
		pathText.setText(currentPath);
		// This runs on the restored list too, so its rows and checked marks are rebuilt from the
		// restored path lists.
		listDirectory(currentPath, nameChkList);
		
		adapter = new FileListAdapter(this, this,  nameChkList);
		mainListView.setAdapter(adapter);
		mainListView.setOnItemClickListener(new FileListItemClickListener(this));
		
		//disable to use play button when debug mode
		if((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
			playButton.setEnabled(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		adManager.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		    switch (item.getItemId()) {
		            case R.id.idActionSettings:
		            	startActivity(new Intent(MainActivity.this, SettingsActivity.class));
		                return true;
		            case R.id.idActionQuit:
		            	finish();
		            	return true;
		            default:
		                return super.onOptionsItemSelected(item);
		    }
	}

	@Override
	protected void onPause() {
		adManager.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		adManager.onResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// These keys must match the ones onCreate reads back from savedInstanceState.
		super.onSaveInstanceState(outState);
	    outState.putString("path", currentPath);
	    outState.putStringArrayList("checkedFile", checkedFiles);
	    outState.putStringArrayList("checkedDir", checkedDirs);
	    outState.putIntegerArrayList("checkedDir_fileNum", checkedDirFileCounts);
	    outState.putParcelableArrayList("nameChkList", nameChkList);
	    outState.putString("centerText", centerText.getText().toString());
	    outState.putInt("centerTextVisibility", centerText.getVisibility());
	}

	
	
	/**
	 * Builds the playlist from checkedFiles, grouped in the order of checkedDirs. The files are
	 * sorted by path string first, so files within one directory play in that order. Only a
	 * non-empty playlist is saved through saveCheckedState and passed to PlayerActivity under
	 * playlistExtraKey.
	 */
	public void pushButton_play(View view) {
		ArrayList<String> checkedOrderedFiles = new ArrayList<String>(
				checkedFiles);
		ArrayList<String> playlist = new ArrayList<String>();

		Collections.sort(checkedOrderedFiles);

		// make subdirectory order one by one
		for (int i = 0; i < this.checkedDirs.size(); i++) {
			// Takes the next checkedDirFileCounts[i] files whose parent is checkedDirs[i], skipping
			// the others, up to the end of the list. Example: dir "/m/a" with count 2 and files
			// ["/m/a/1", "/m/a/b/3", "/m/a/c"] gives [1, c]. Files whose parent is no checked
			// directory never reach the playlist.
			int k = 0;
			for (int j = 0; j < checkedOrderedFiles.size() && k < checkedDirFileCounts.get(i); j++) {
				File file = new File(checkedOrderedFiles.get(j));
				if (checkedDirs.get(i).equals(file.getParent())) {
					// subdirectory Alignment
					playlist.add(checkedOrderedFiles.get(j));
					// Removing the used file and stepping j back keeps the next file, which shifts
					// into index j, from being skipped, and keeps a later directory from taking
					// the same file again.
					checkedOrderedFiles.remove(j--);
					k++;
				}
			}
		}

		if (playlist.isEmpty()) {
			Toast.makeText(getApplicationContext(), "No music files found",
					Toast.LENGTH_SHORT).show();
		} else {
			saveCheckedState();

			// put arraylist to intent
			Intent intent = new Intent(MainActivity.this, PlayerActivity.class);
			intent.putStringArrayListExtra(playlistExtraKey, playlist);

			// play start
			startActivity(intent);
		}
	}

	/**
	 * Restores the checks saved by saveCheckedState, dropping paths that no longer exist, then
	 * redraws the current directory with the restored marks.
	 */
	public void pushButton_recent(View view) {
		SharedPreferences sharedPreferencesDir = getSharedPreferences(
				"checkedDir", Context.MODE_PRIVATE);
		int checkedDirCount = sharedPreferencesDir.getInt("prefCheckedDirCount",
				0);
		checkedDirs.clear();
		for (int i = 0; i < checkedDirCount; i++) {
			String dirName = sharedPreferencesDir.getString(
					"prefCheckedDir_" + i, null);
			File dir = new File(dirName);
			if (dir.exists()) {
				checkedDirs.add(dirName);
			}
		}

		SharedPreferences sharedPreferencesDir_fileNum = getSharedPreferences(
				"checkedDir_fileNum", Context.MODE_PRIVATE);
		int checkedDir_fileNumCount = sharedPreferencesDir_fileNum.getInt(
				"prefcheckedDir_fileNumCount", 0);
		int checkedDir_fileNum = 0;
		checkedDirFileCounts.clear();
		for (int i = 0; i < checkedDir_fileNumCount; i++) {
			checkedDir_fileNum = sharedPreferencesDir_fileNum.getInt(
					"prefcheckedDir_fileNum_" + i, 0);
			// A count goes with its directory, so one skipped above is skipped here too.
			if (new File(sharedPreferencesDir.getString("prefCheckedDir_" + i, "")).exists())
				checkedDirFileCounts.add(checkedDir_fileNum);
		}

		SharedPreferences sharedPreferencesFile = getSharedPreferences(
				"checkedFile", Context.MODE_PRIVATE);
		int checkedFileCount = sharedPreferencesFile.getInt(
				"prefCheckedFileCount", 0);
		checkedFiles.clear();
		// When a saved file no longer exists and its parent directory has a count of 1, that
		// directory and its count are dropped together; for example, directory '/m/a' with count 1
		// and a missing '/m/a/x' removes '/m/a'.
		for (int i = 0; i < checkedFileCount; i++) {
			String fileName = sharedPreferencesFile.getString(
					"prefCheckedFile_" + i, null);
			File file = new File(fileName);
			if (file.exists()) {
				checkedFiles.add(fileName);
			} else {
				for (int j = 0; j < checkedDirs.size(); j++) {
					String dirName = checkedDirs.get(j);
					if (dirName.equals(file.getParent())) {
						if (checkedDirFileCounts.get(j) == 1) {
							checkedDirs.remove(j);
							checkedDirFileCounts.remove(j);
							break;
						}
					}
				}
			}
		}

		//set list
		pathText.setText(currentPath);
		listDirectory(currentPath, nameChkList);
		adapter.notifyDataSetChanged();
		mainListView.setSelectionAfterHeaderView();

	}


	/**
	 * Clears the checks in memory only; the preference files are untouched, so the recent button
	 * can still bring them back.
	 */
	public void pushButton_reset(View view) {
		checkedFiles.clear();
		checkedDirs.clear();
		checkedDirFileCounts.clear();
		//set list
		pathText.setText(currentPath);
		listDirectory(currentPath, nameChkList);
		adapter.notifyDataSetChanged();
		mainListView.setSelectionAfterHeaderView();
	}

	/**
	 * One list row holding the display name, the checked mark and whether the entry is a
	 * directory; it is Parcelable so that nameChkList can be stored in the instance Bundle.
	 */
	static class NameChk implements Parcelable{
		String name = "";
		private boolean checked = false;
		boolean directory = false;

	
		public NameChk(String name){
			this.name = name;
		}
	
		public NameChk(String name, boolean checked, boolean directory) {
			this.name = name;
			this.checked = checked;
			this.directory = directory;
		}

		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeByte((byte) (checked ? 1 : 0));
			dest.writeByte((byte) (directory ? 1 : 0));
		}
	
		/**
		 * The Parcelable contract requires this static CREATOR field so that
		 * getParcelableArrayList can rebuild the rows.
		 */
		public final static Creator CREATOR = new NameChkCreator();
		private NameChk(Parcel in) {
			name = in.readString();
			checked = in.readByte() != 0;
			directory = in.readByte() != 0;
		}

		// package-visible entry for the parcel creator
		NameChk(Parcel in, byte unused) {
			this(in);
		}
	
		public final String getName() {
			return name;
		}
		public final void setChecked(boolean checked) {
			this.checked = checked;
		}
		public final boolean isChecked() {
			return checked;
		}
		public final boolean isDirectory() {
			return directory;
		}
		@Override
		public String toString() {
			return name;
		}
	}

}
