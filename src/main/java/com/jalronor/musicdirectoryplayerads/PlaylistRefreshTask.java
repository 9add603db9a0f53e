package com.jalronor.musicdirectoryplayerads;

import java.io.File;
import java.util.ArrayList;

final class PlaylistRefreshTask implements Runnable {
	/*
	 * PlaylistRefreshTask
	 * - A method for refreshing the playlist UI.
	 */

	final PlayerActivity activity;
	
	PlaylistRefreshTask(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Reset the UI variables.
		activity.dirItems.clear();
		activity.fileItems.clear();
		activity.directoryStartIndices.clear();
		File currentFile;
		// This starts empty, so the first file opens a new directory entry.
		String currentDir = "";
		
		// Loop through all items in the playlist and update the UI variables
		//accordingly.
		int currentIndex = 0;
		// directoryStartIndices[k] is the playlist index where dirItems[k] begins. For
		// example, files in A, A, B give names [A, B] starting at [0, 2].
		for(String filePath : (ArrayList<String>)activity.playlist)
		{
			currentFile = new File(filePath);
			activity.fileItems.add(currentFile.getName());
			// With ShuffleAll only fileItems is filled, and the directory lists stay empty.
			if(activity.playerService != null &&
					activity.playerService.getShuffleMode() ==
						ShuffleMode.ShuffleAll)
			{
				// Do not add any indices or add new entries to dirItems
				// when the entire playlist is shuffled. It will be pointless
				// information.
			}
			else
			{
				// Same directory as last iteration.
				if(currentFile.getParent().equals(currentDir))
				{}
				// New directory.
				else
				{
					currentDir = currentFile.getParent();
					activity.dirItems.add(currentFile.getParentFile().getName());
					activity.directoryStartIndices.add(currentIndex);
				}
				currentIndex++;
			}
		}
		
		// Notify the adapters data has changed so the ListView contents will
		//refresh.
		activity.fileAdapter.notifyDataSetChanged();
		activity.dirAdapter.notifyDataSetChanged();
	}

}
