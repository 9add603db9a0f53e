/*
 * Plays repeatCount short beeps from the service's shared tone buffer, creating one static
 * AudioTrack per beep. Each track plays the 50 ms buffer while the thread sleeps 70 ms, longer
 * than the sound, before the track is released and the next beep starts.
 */
package com.jalronor.musicdirectoryplayerads;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

final class ToneBurstTask implements Runnable
{
	final PlayerService playerService;
	int repeatCount;
	
	ToneBurstTask(PlayerService service, int repeatCount) 
	{
		playerService = service;
		this.repeatCount = repeatCount;
	}
	
	@Override public final void run() 
	{
		for(int i = 0; i < repeatCount; i ++)
		{
			// Static mode needs the whole buffer written before play.
			AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, playerService.sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, playerService.toneBuffer.length, AudioTrack.MODE_STATIC);
			audioTrack.write(playerService.toneBuffer, 0, playerService.toneBuffer.length);
			audioTrack.play();
			try 
			{
				Thread.sleep(70);
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
			audioTrack.release();
		}
	}
}
