package com.jalronor.musicdirectoryplayerads;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
	/*
	 * PlayerServiceConnection
	 * - Actions performed when the player service is connected.
	 */
	
	final PlayerActivity activity;
	
	PlayerServiceConnection(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The cast holds only when the IBinder is this app's PlayerBinder, as returned to an
		// in-process bind.
		PlayerBinder binder = (PlayerBinder)service;
		
		// Assign the local service to the new activity connected to it.
		activity.playerService = binder.getService();
		activity.serviceBound = true;
		// Only on the first connect are the file name and play button read from the service state.
		if(activity.firstConnect)
		{
			// Some things only need to happen on the first connect.
			activity.fileNameView.setText(activity.playerService.getCurrentFileName());
			activity.fileNameView.setSelected(true);
			if(activity.playerService.isMediaPlaying())
			{
				activity.playPauseButton.setText("||");
				// The callback is removed before posting, so only one updater callback is queued
				// at a time.
				activity.uiHandler.removeCallbacks(activity.progressUpdater);
				activity.uiHandler.postDelayed(activity.progressUpdater, 1000);
			}
			else
			{
				activity.playPauseButton.setText("\u25B7");
			}
			
			activity.firstConnect = false;
		}
		else
		{
			// Restart the progress updater, even if it is already running.
			activity.uiHandler.removeCallbacks(activity.progressUpdater);
			activity.uiHandler.postDelayed(activity.progressUpdater, 1000);
		}
		
		// Refresh the playlist views with the service's data.
		activity.refreshUi();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// This only clears the flag. playerService still holds the last reference.
		activity.serviceBound = false;
	}

}
