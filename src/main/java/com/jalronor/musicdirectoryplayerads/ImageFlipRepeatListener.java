package com.jalronor.musicdirectoryplayerads;

import android.view.View;
import android.view.animation.Animation;

/**
 * This has the same end logic as ImageFlipListener. Both read and toggle activity.showSecond, so
 * the two have to stay in step.
 */
final class ImageFlipRepeatListener implements Animation.AnimationListener {
	/*
	 * ImageFlipRepeatListener
	 * - For an image flip animation.
	 */
	final PlayerActivity activity;
	
	ImageFlipRepeatListener(PlayerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The end of toMiddleAnimation swaps which image is visible, and the end of any other
		// animation flips showSecond, so each full flip toggles it once.
		if(animation == activity.toMiddleAnimation)
		{
			if(activity.showSecond)
			{
				activity.rotateFrame.setVisibility(View.INVISIBLE);
				activity.albumArtFrame.setVisibility(View.VISIBLE);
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
