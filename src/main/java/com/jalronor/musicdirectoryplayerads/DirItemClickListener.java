package com.jalronor.musicdirectoryplayerads;

import android.view.View;
import android.widget.AdapterView;

final class DirItemClickListener implements AdapterView.OnItemClickListener {
	/*
	 * DirItemClickListener
	 * - Handler for a tap on the folder list of the player screen.
	 * - Plays the first file of the tapped folder.
	 */

	final PlayerActivity activity;

	DirItemClickListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(activity.playerService != null)
		{
			if("\u25b7".equals(activity.playPauseButton.getText())){
				activity.playPauseButton.setText("||");
				activity.uiHandler.removeCallbacks(activity.progressUpdater);
				activity.uiHandler.postDelayed(activity.progressUpdater, 1000);
			}
			// tempList holds the playlist index where each folder begins.
			activity.playerService.playTrack((Integer) activity.tempList.get(position));
			// The range follows the new file, as after a repeat mode change.
			activity.computeRange();
			activity.playerService.setPlayRange(activity.startIndex, activity.endIndex);
		}
	}

}
