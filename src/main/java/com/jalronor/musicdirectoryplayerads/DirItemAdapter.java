package com.jalronor.musicdirectoryplayerads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class DirItemAdapter extends ArrayAdapter {
	/*
	 * DirItemAdapter
	 * - an adapter for the folder list of the player screen
	 * - the folder that holds the file now playing is drawn in the primary colour
	 */

	final PlayerActivity activity;

	public DirItemAdapter(PlayerActivity activity, Context context, ArrayList objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) super.getView(position, convertView, parent);
		// directoryStartIndices holds the first playlist index of each folder, so the playing folder
		// is the last one that starts at or before the current index.
		int playingDir = -1;
		if(activity.playerService != null)
		{
			int currentIndex = activity.playerService.getCurrentIndex();
			for(int i = 0; i < activity.directoryStartIndices.size(); i++)
			{
				if((Integer) activity.directoryStartIndices.get(i) <= currentIndex)
					playingDir = i;
			}
		}
		textView.setTextColor(position == playingDir ? activity.primaryTextColor : activity.grayTextColor);
		return textView;
	}

}
