package com.jalronor.musicdirectoryplayerads;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
	/*
	 * FileItemClickListener
	 * - Handler for a tap on the file list of the player screen.
	 * - Plays the tapped file.
	 */

	final PlayerActivity activity;

	FileItemClickListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// fileItems runs parallel to the playlist, so the position is the playlist index.
		play(activity, position);
	}

	/**
	 * Plays the playlist entry at index, as the player buttons do, and lets the range follow the
	 * new file as after a repeat mode change.
	 */
	static void play(PlayerActivity activity, int index)
	{
		if(activity.playerService != null)
		{
			if("\u25b7".equals(activity.playPauseButton.getText())){
				activity.playPauseButton.setText("||");
				activity.uiHandler.removeCallbacks(activity.progressUpdater);
				activity.uiHandler.postDelayed(activity.progressUpdater, 1000);
			}
			activity.playerService.playTrack(index);
			activity.computeRange();
			activity.playerService.setPlayRange(activity.startIndex, activity.endIndex);
		}
	}

}
