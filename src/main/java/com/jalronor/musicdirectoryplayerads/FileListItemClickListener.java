package com.jalronor.musicdirectoryplayerads;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

final class FileListItemClickListener implements AdapterView.OnItemClickListener {
	/*
	 * FileListItemClickListener
	 * - Handler for when an item on the main list is clicked.
	 * - Allows navigating through the directory tree.
	 */
	
	final MainActivity activity;
	
	FileListItemClickListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File currentFile = new File(activity.currentPath);
    	// At topPath or "/", position 0 is treated as a normal entry, not as going up.
    	MainActivity.NameChk selectedFile = (MainActivity.NameChk) activity.adapter.getItem(position);
    	
    	// Here we determine which directory depth we are currently browsing and process
    	// the next directory accordingly.
    	if(activity.currentPath.equals(activity.topPath) || activity.currentPath.equals("/"))
    	{
    		// Top directory processing. Clicking a file does nothing; an unreadable directory
    		// leaves currentPath unchanged and only shows a toast.
    		if(!selectedFile.isDirectory())
    			return;
    		if(new File(currentFile, selectedFile.getName()).canRead() == false)
    		{
    			Toast.makeText(activity.getApplicationContext(), "No permission", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		if(activity.currentPath.equals("/"))
    			activity.currentPath = "/" + selectedFile.getName();
    		else
    			activity.currentPath = activity.currentPath + "/" + selectedFile.getName();
    	}
    	else if(position == 0)
    	{
    		// Directory up processing.
    		activity.currentPath = currentFile.getParent();
    	}
    	else
    	{
    		// Standard behavior
    		if(selectedFile.isDirectory())
    		{
    			// For example, "/sdcard/Music" and "Rock" give "/sdcard/Music/Rock".
    			String tempPath = activity.currentPath + "/" + 
    					selectedFile.getName();
        		
    			File selectedDirectory = new File(tempPath);
    			// An unreadable directory leaves currentPath unchanged and only shows a toast.
    			if(selectedDirectory.canRead() == false)
    			{
    				Toast.makeText(activity.getApplicationContext(), "No permission", Toast.LENGTH_SHORT).show();
    				return;
    			}
    			else
    				activity.currentPath = tempPath;
    		}
    		else
    			// Clicking a file does nothing.
    			return;
    	}

    	// The path label, the list contents and the scroll position are all refreshed for the new
    	// path, and the list returns to the top.
    	activity.pathText.setText(activity.currentPath);
    	activity.listDirectory(activity.currentPath, activity.nameChkList);
    	activity.adapter.notifyDataSetChanged();
    	activity.mainListView.setSelectionAfterHeaderView();
	}

}
