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
		// directoryStartIndices holds the playlist index where each folder begins.
		FileItemClickListener.play(activity, (Integer) activity.directoryStartIndices.get(position));
	}

}
