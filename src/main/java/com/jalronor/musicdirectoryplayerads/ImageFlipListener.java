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
		// This is a two-stage flip. When flipOut ends, the shown image is hidden and flipIn runs
		// on the other one. When any other animation ends, showSecond toggles for the next flip.
		if(animation == activity.flipOutAnimation)
		{
			if(activity.showSecond)
			{
				activity.firstImage.setVisibility(View.INVISIBLE);
				activity.secondImage.setVisibility(View.VISIBLE);
				// The previous animation is cleared before flipIn is set and started on the image
				// now visible.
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
