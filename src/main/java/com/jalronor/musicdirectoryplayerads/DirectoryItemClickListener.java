package com.jalronor.musicdirectoryplayerads;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;

final class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
	/*
	 * DirectoryItemClickListener
	 * - OnItemClickListener for an item in the directory picker list.
	 * - Refresh directory on click.
	 */
	final DirectoryPickerListener picker;
	private final ArrayAdapter adapter;

	DirectoryItemClickListener(DirectoryPickerListener listener, ArrayAdapter arrayAdapter)
	{
		picker = listener;
		adapter = arrayAdapter;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String dir = (String) adapter.getItem(position);
		// Root is checked first because File("/").getParent() is null. At "/" every item is
		// appended; elsewhere position 0 means go up. For example, "/mnt" plus "music" gives
		// "/mnt/music".
		File currentFile = new File(picker.currentDir);
		
		// First, append selected directory or set the new directory as the parent.
		if(picker.currentDir.equals("/"))
			picker.currentDir = picker.currentDir + dir;
		else if(position == 0)
			picker.currentDir = currentFile.getParent();
		else
			picker.currentDir = picker.currentDir + "/" + dir;
		
		Toast.makeText(picker.activity.getApplicationContext(), picker.currentDir, Toast.LENGTH_SHORT).show();
		// This refills the shared entries list, and notifyDataSetChanged then redraws the dialog
		// list.
		SettingsActivity.listDirectory(picker.activity, picker.currentDir, picker.entries);
		adapter.notifyDataSetChanged();
	}

}
