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
		// The end of flipOut swaps which image is visible, and the end of any other animation
		// flips showSecond, so each full flip toggles it once.
		if(animation == activity.flipOutAnimation)
		{
			if(activity.showSecond)
			{
				activity.firstImage.setVisibility(View.INVISIBLE);
				activity.secondImage.setVisibility(View.VISIBLE);
				activity.secondImage.clearAnimation();
				activity.secondImage.setAnimation(activity.flipInAnimation);
				activity.secondImage.startAnimation(activity.flipInAnimation);
			}
			else
			{
				activity.secondImage.setVisibility(View.INVISIBLE);
				activity.firstImage.setVisibility(View.VISIBLE);
				activity.firstImage.clearAnimation();
				activity.firstImage.setAnimation(activity.flipInAnimation);
				activity.firstImage.startAnimation(activity.flipInAnimation);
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
