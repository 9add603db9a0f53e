/*
 * Posted by AdBannerView.load(); zeroes the banner's delay so later loads report at once, then
 * reports loaded and then shown.
 */
package com.rentanix.adlib;

final class DelayedLoadTask implements Runnable {
	final AdBannerView adView;

	DelayedLoadTask(AdBannerView adView) {
		this.adView = adView;
	}

	@Override
	public final void run() {
		this.adView.delayMillis = 0;
		this.adView.notifyLoaded();
		this.adView.notifyShown();
	}

}
