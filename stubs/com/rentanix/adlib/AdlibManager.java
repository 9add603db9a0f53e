// Stand-in for the ad library's banner manager (the ad service is not rebuilt here).
// It puts the library's own AdBannerView into each AdlibAdViewContainer of the screen it is given
// and passes the screen's resume, pause and destroy on to those banners.
package com.rentanix.adlib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class AdlibManager {
	private Activity activity;
	private final ArrayList<AdBannerView> banners = new ArrayList<AdBannerView>();

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	public final void showBanners() {
		addBanners(activity.getWindow().getDecorView());
	}

	private void addBanners(View view) {
		if (view instanceof AdlibAdViewContainer) {
			AdBannerView banner = new AdBannerView(activity);
			banners.add(banner);
			((AdlibAdViewContainer) view).show(banner);
			banner.load();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				addBanners(group.getChildAt(i));
		}
	}

	public final void onResume(Activity activity) {
		for (AdBannerView banner : banners)
			banner.onResume();
	}

	public final void onPause() {
		for (AdBannerView banner : banners)
			banner.onPause();
	}

	public final void onDestroy(Activity activity) {
		for (AdBannerView banner : banners)
			banner.onDestroy();
		banners.clear();
	}
}
