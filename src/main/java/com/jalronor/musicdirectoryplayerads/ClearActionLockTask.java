/*
 * Posted with a delay after a queued action runs; it clears the action lock flag that
 * PendingActionTask set on the service.
 */
package com.jalronor.musicdirectoryplayerads;

final class ClearActionLockTask implements Runnable {
	final PlayerService playerService;

	ClearActionLockTask(PlayerService service) 
	{
		playerService = service;
	}
	
	@Override public final void run()
	{
		playerService.actionLocked = false;
	}
}
