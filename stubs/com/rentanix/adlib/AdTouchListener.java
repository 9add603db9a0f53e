// Stand-in for the ad library's banner touch listener (the ad service is not rebuilt here).
// It consumes no touch.
package com.rentanix.adlib;

import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener {
	final AdBannerView adView;

	AdTouchListener(AdBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
