package com.jalronor.musicdirectoryplayerads;

import android.view.View;
import android.view.animation.Animation;

final class ImageFlipListener implements Animation.AnimationListener {
	/*
	 * ImageFlipListener
	 * - For an image flip animation.
	 */
	
	final PlayerActivity activity;
	
	ImageFlipListener(PlayerActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void onAnimationEnd(Animation animation) {
		// This is a two-stage flip. When toMiddleAnimation ends, the shown image is hidden and
		// fromMiddleAnimation runs on the other one. When any other animation ends, showSecond
		// toggles for the next flip.
		if(animation == activity.toMiddleAnimation)
		{
			if(activity.showSecond)
			{
				activity.rotateFrame.setVisibility(View.INVISIBLE);
				activity.albumArtFrame.setVisibility(View.VISIBLE);
				// The previous animation is cleared before fromMiddleAnimation is set and started on
				// the image now visible.
				activity.albumArtFrame.clearAnimation();
				activity.albumArtFrame.setAnimation(activity.fromMiddleAnimation);
				activity.albumArtFrame.startAnimation(activity.fromMiddleAnimation);
			}
			else
			{
				activity.albumArtFrame.setVisibility(View.INVISIBLE);
				activity.rotateFrame.setVisibility(View.VISIBLE);
				activity.rotateFrame.clearAnimation();
				activity.rotateFrame.setAnimation(activity.fromMiddleAnimation);
				activity.rotateFrame.startAnimation(activity.fromMiddleAnimation);
			}
			
		}
		else
		{
			// We are out of this animation.  Next time we use the other one.
			activity.showSecond = !activity.showSecond;
		}
		
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
