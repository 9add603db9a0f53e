/*
 * Re-registers the service's media button receiver component with the audio manager, then reposts
 * itself, so registration repeats every poll interval until onDestroy removes the callback.
 */
package com.jalronor.musicdirectoryplayerads;

final class MediaButtonRegisterTask implements Runnable
{
	final PlayerService playerService;

	MediaButtonRegisterTask(PlayerService service) 
	{
		playerService = service;
	}
	
	@Override public final void run() 
	{
		playerService.audioManager.registerMediaButtonEventReceiver(playerService.mediaButtonComponent);
		playerService.mediaButtonHandler.postDelayed(playerService.mediaButtonTask, playerService.pollIntervalMs);
	}
}
