/*
 * Carries out the action stored in the service's pendingAction: 1 toggles play and pause, 2 skips
 * to the next file, 3 to the next directory, each after that many beeps. It sets the action lock
 * first, clears the pending state, then schedules the lock's release actionLockMs later.
 */
package com.jalronor.musicdirectoryplayerads;

final class PendingActionTask implements Runnable {
	final PlayerService playerService;
	
	PendingActionTask(PlayerService service) 
	{
		playerService = service;
	}

	@Override public final void run()
	{
		playerService.actionLocked = true;
		switch(playerService.pendingAction)
		{
		// Any other value plays nothing, but the lock is still set, the pending state cleared and
		// the release scheduled.
		case 1:
			PlayerService.playToneBurst(playerService, 1);
			playerService.togglePlayPause();
			break;
		case 2:
			PlayerService.playToneBurst(playerService, 2);
			PlayerService.nextFile(playerService);
			break;
		case 3:
			PlayerService.playToneBurst(playerService, 3);
			PlayerService.nextDirectory(playerService);
			break;
		}
		playerService.actionPending = false;
		playerService.pendingAction = 0;
		playerService.actionLockHandler.postDelayed(playerService.actionLockReleaseTask, playerService.actionLockMs);
	}
}
