/*
 * Maps five status bar button actions onto PlayerService: play/pause toggles through the instance,
 * while next and previous file or directory go through static methods that take the service as an
 * argument. Any other action is ignored.
 */
package com.jalronor.musicdirectoryplayerads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StatusBarButtonReceiver extends BroadcastReceiver {

	final PlayerService playerService;
	
	public StatusBarButtonReceiver(PlayerService playerService)
	{
		this.playerService = playerService;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The action selects exactly one service call; an unmatched action falls through every
		// branch and does nothing.
		final String intentAction = intent.getAction();
		
		if(intentAction.equals("com.example.musicdirectoryplayer.STATUSBARBUTTON_PLAYPAUSE"))
		{
			playerService.togglePlayPause();
		}
		else if(intentAction.equals("com.example.musicdirectoryplayer.STATUSBARBUTTON_NEXTFILE"))
		{
			PlayerService.nextFile(playerService);
		}
		else if(intentAction.equals("com.example.musicdirectoryplayer.STATUSBARBUTTON_NEXTDIR"))
		{
			PlayerService.nextDirectory(playerService);
		}
		else if(intentAction.equals("com.example.musicdirectoryplayer.STATUSBARBUTTON_PREFILE"))
		{
			PlayerService.previousFile(playerService);
		}
		else if(intentAction.equals("com.example.musicdirectoryplayer.STATUSBARBUTTON_PREDIR"))
		{
			PlayerService.previousDirectory(playerService);
		}
	}

}
