/*
 * Updates PlayerActivity's controls for four broadcast actions, sharing the activity's uiHandler
 * and progressUpdater so the seek bar updater is started on play and removed on pause or stop.
 */
package com.jalronor.musicdirectoryplayerads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class LocalMessageReceiver extends BroadcastReceiver {
	/*
	 * LocalMessageReceiver
	 * - Handles internal broadcasts.
	 */
	final PlayerActivity activity;
	
	LocalMessageReceiver(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		final String intentAction = intent.getAction();
		if(intentAction.equals("com.example.musicdirectoryplayer.LOCALMESSAGE_PLAY"))
		{
			activity.playPauseButton.setText("||");
			// Removing before posting leaves a single pending progressUpdater; after its first
			// run, ProgressUpdater reposts itself each second.
			activity.uiHandler.removeCallbacks(activity.progressUpdater);
			activity.uiHandler.postDelayed(activity.progressUpdater, 1000);
		}
		else if(intentAction.equals("com.example.musicdirectoryplayer.LOCALMESSAGE_PAUSE"))
		{
			activity.playPauseButton.setText("\u25B7");
			activity.uiHandler.removeCallbacks(activity.progressUpdater);
		}
		else if(intentAction.equals("com.example.musicdirectoryplayer.LOCALMESSAGE_NEXTFILE"))
		{
			if(activity.playerService != null)
			{
				String currentFileName = activity.playerService.getCurrentFileName();
				// The name view and playlist are refreshed only when the service reports a
				// different file from the one already shown.
				if(!currentFileName.equals(activity.fileNameView.getText())){
					activity.fileNameView.setText(currentFileName);
					activity.fileNameView.setSelected(true);
					activity.refreshUi();
				}
			}
		}
		else if(intentAction.equals("com.example.musicdirectoryplayer.LOCALMESSAGE_STOPED"))
		{
			activity.playPauseButton.setText("\u25B7");
			// Unlike pause, a stop also resets the seek bar to zero.
			activity.seekBar.setProgress(0);
			activity.uiHandler.removeCallbacks(activity.progressUpdater);
		}
	}

}
