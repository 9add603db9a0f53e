package com.jalronor.musicdirectoryplayerads;

final class ProgressUpdater implements Runnable {
	/*
	 * ProgressUpdater
	 * - Handles the updating of the seek bar.
	 */

	final PlayerActivity activity;
	
	ProgressUpdater(PlayerActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		int progress = 0;
		if(activity.playerService != null)
			progress = activity.playerService.getProgressPercent();
		// Negative progress leaves the bar as it is. With no service, the bar is set to 0.
		if(progress >= 0)
			activity.seekBar.setProgress(progress);
		
		// Remove the pending task for this Runnable.  It shouldn't be a problem
		//if this Runnable is not in the message queue, but better safe than
		//sorry.
		activity.uiHandler.removeCallbacks(activity.progressUpdater);
		
		// Schedule this Runnable to run again one second from now.
		activity.uiHandler.postDelayed(this, 1000);
	}

}
