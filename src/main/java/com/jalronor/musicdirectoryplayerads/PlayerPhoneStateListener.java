/*
 * Pauses the service's media player when a call rings or is answered, and resumes it when the
 * phone goes idle. The shared pausedByCall flag limits the resume to playback this listener
 * paused, so a track that was already paused before the call stays paused afterwards.
 */
package com.jalronor.musicdirectoryplayerads;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class PlayerPhoneStateListener extends PhoneStateListener
{
	final PlayerService playerService;
	
	PlayerPhoneStateListener(PlayerService service) 
	{
		playerService = service;
	}

	@Override public final void onCallStateChanged(int state, String incomingNumber) 
	{
        switch (state) {
        case TelephonyManager.CALL_STATE_IDLE:
			if(playerService.pausedByCall)
			{
				playerService.pausedByCall = false;
				playerService.mediaPlayer.start();
			}
            break;
        case TelephonyManager.CALL_STATE_OFFHOOK:
        	// Ringing followed by off-hook pauses only once: the second state finds the player
        	// stopped and leaves the flag set from the first.
        	if(playerService.mediaPlayer.isPlaying())
        	{
        		playerService.mediaPlayer.pause();
        		playerService.pausedByCall = true;
        	}
        	break;
        case TelephonyManager.CALL_STATE_RINGING:
        	if(playerService.mediaPlayer.isPlaying())
        	{
        		playerService.mediaPlayer.pause();
        		playerService.pausedByCall = true;
        	}
                break;
        default:
                break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
