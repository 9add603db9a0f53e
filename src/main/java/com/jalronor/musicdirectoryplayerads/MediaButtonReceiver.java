/*
 * Counts media button presses into PlayerService state and arms a delayed task that acts on the
 * count, all skipped while the service has actionLocked set.
 */
package com.jalronor.musicdirectoryplayerads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MediaButtonReceiver extends BroadcastReceiver {

	final PlayerService playerService;
	
	public MediaButtonReceiver(PlayerService playerService)
	{
		this.playerService = playerService;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		final String intentAction = intent.getAction();
		
		// Lock available for action? 
		if(playerService.actionLocked == false)
		{
			if(intentAction.equals("com.example.musicdirectoryplayer.MEDIA_BUTTON_UP"))
			{
				// Each UP adds one to pendingAction, so several quick presses pile up before the
				// task runs.
				playerService.pendingAction = playerService.pendingAction + 1;
			}
			else if(intentAction.equals("com.example.musicdirectoryplayer.MEDIA_BUTTON_DOWN"))
			{
			}
			
			// Check if action is pending already
			if(playerService.actionPending == false
				&& intentAction.equals("com.example.musicdirectoryplayer.MEDIA_BUTTON_UP") == false)
			{
				// Only a non-UP action arms the task, and actionPending keeps a second post from
				// happening while one waits; for example DOWN, UP, DOWN, UP before the task runs
				// posts once and leaves pendingAction at 2.
				playerService.actionPending = true;
				
				playerService.pendingActionHandler.postDelayed(playerService.pendingActionTask, playerService.pendingActionDelayMs);
			}
		}
	}

}
