package com.jalronor.musicdirectoryplayerads;

import android.media.AudioManager;

/**
 * Pauses playback when another player takes the audio focus.
 */
final class PlayerAudioFocusListener implements AudioManager.OnAudioFocusChangeListener
{
	final PlayerService playerService;

	PlayerAudioFocusListener(PlayerService service)
	{
		playerService = service;
	}

	@Override public final void onAudioFocusChange(int focusChange)
	{
		// togglePlayPause tells the screen and the notification as well.
		if((focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
				&& playerService.mediaPlayer != null && playerService.mediaPlayer.isPlaying())
			playerService.togglePlayPause();
	}
}
