package com.jalronor.musicdirectoryplayerads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

final class FileItemAdapter extends ArrayAdapter {
	/*
	 * FileItemAdapter
	 * - an adapter for the file list of the player screen
	 * - the file now playing is drawn in the primary colour
	 */

	final PlayerActivity activity;

	public FileItemAdapter(PlayerActivity activity, Context context, ArrayList objects) {
		super(context, android.R.layout.simple_list_item_1, objects);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) super.getView(position, convertView, parent);
		// fileItems runs parallel to the playlist, so a row's position is its playlist index.
		boolean playing = activity.playerService != null
				&& activity.playerService.getCurrentIndex() == position;
		textView.setTextColor(playing ? activity.primaryTextColor : activity.grayTextColor);
		return textView;
	}

}
