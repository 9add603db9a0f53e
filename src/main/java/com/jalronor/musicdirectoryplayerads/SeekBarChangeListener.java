package com.jalronor.musicdirectoryplayerads;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	/*
	 * SeekBarChangeListener
	 * - Seeks the player service when the user drags the seek bar.
	 */

	final PlayerActivity activity;

	SeekBarChangeListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// The updater would move the bar under the finger, so it stops while dragging.
		activity.uiHandler.removeCallbacks(activity.progressUpdater);
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// The bar runs 0 to 100, so its progress is the percentage. The service's play or pause
		// message restarts or stops the updater.
		if(activity.playerService != null)
			activity.playerService.seekToPercent(seekBar.getProgress());
	}

}
