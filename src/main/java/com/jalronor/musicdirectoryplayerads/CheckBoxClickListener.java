package com.jalronor.musicdirectoryplayerads;

import android.view.View;
import android.widget.CheckBox;

import java.io.File;
import java.util.Arrays;

final class CheckBoxClickListener implements View.OnClickListener {
	/*
	 * CheckBoxClickListener
	 * - Works with the FileListAdapter.
	 * - Allows us to process the additional info for a selected item.
	 */

	final FileListAdapter adapter;
	
	CheckBoxClickListener(FileListAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		CheckBox cb = (CheckBox) v;
		MainActivity.NameChk rowData = (MainActivity.NameChk) cb.getTag();
		int temp;
		
		// Maintain check state in our objects.
		rowData.setChecked(cb.isChecked());
		
		// This is the full path of the clicked item. Root is special-cased to avoid "//".
		String currentFilePath;
		if(adapter.activity.currentPath.equals("/"))
			currentFilePath = "/" + rowData.name;
    	else
    		currentFilePath = adapter.activity.currentPath + "/" + rowData.name;
		File currentFile = new File(currentFilePath);
		if(rowData.isChecked())
		{
			if(rowData.isDirectory())
			{
				// Get an array of all of the playable files in this directory.
		    	File[] files = currentFile.listFiles(new AudioFileFilter(this));
		    	// A directory that can't be listed gives null and counts as empty.
		    	if(files == null)
		    		files = new File[0];
		    	// Sort files in the directory
		    	Arrays.sort(files);
		    	
				// Only regular files are counted, so a subdirectory whose name ends like an audio
				// file is skipped.
				temp = 0;
				for(int i = 0; i < files.length; i++)
	    		{
	    			if(files[i].isFile())
	    			{
	    				temp = temp + 1;
		    			adapter.activity.checkedFiles.add(files[i].toString());
	    			}
	    		}
				// checkedDirs and checkedDirFileCounts are parallel lists. The count at an index
				// is the number of checked files under the directory at the same index.
				adapter.activity.checkedDirs.add(currentFilePath);
				adapter.activity.checkedDirFileCounts.add(temp);
			}
			else
			{
				adapter.activity.checkedFiles.add(currentFilePath);
				// A single file counts against its containing directory (currentPath). The entry
				// is created with count 1 if it is absent.
				temp = adapter.activity.checkedDirs.indexOf(adapter.activity.currentPath);
				if(temp == -1)
				{
					adapter.activity.checkedDirs.add(adapter.activity.currentPath);
					adapter.activity.checkedDirFileCounts.add(1);
				}
				else
					adapter.activity.checkedDirFileCounts.set(temp, adapter.activity.checkedDirFileCounts.get(temp)+1);
			}
		}
		else
		{
			if(rowData.isDirectory())
			{
				// Get an array of all of the playable files in this directory.
				File[] files = currentFile.listFiles(new AudioFileRemovalFilter(this));
				if(files == null)
					files = new File[0];
		    	for(int i = 0; i < files.length; i++)
		    	{
		    		if(files[i].isFile())
		    			adapter.activity.checkedFiles.remove(files[i].toString());
		    	}
		    	
		    	temp = adapter.activity.checkedDirs.indexOf(currentFilePath);
		    	// remove(int) drops by index, which keeps both lists aligned.
		    	adapter.activity.checkedDirs.remove(temp);
		    	adapter.activity.checkedDirFileCounts.remove(temp);
			}
			else{
				adapter.activity.checkedFiles.remove(currentFilePath);
				
				temp = adapter.activity.checkedDirs.indexOf(adapter.activity.currentPath);
				// A count of 1 means this was the last checked file, so the directory and its
				// count are removed together. Otherwise the count is decremented, for example 3 to
				// 2.
				int tempCount = adapter.activity.checkedDirFileCounts.get(temp);
				if(tempCount == 1){
					adapter.activity.checkedDirs.remove(temp);
					adapter.activity.checkedDirFileCounts.remove(temp);
				}
				else
					adapter.activity.checkedDirFileCounts.set(temp, tempCount-1);
			}
				
		}

	}

}
