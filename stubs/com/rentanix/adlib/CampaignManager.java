// Stand-in for the ad library's campaign manager (the ad service is not rebuilt here): plain
// declarations of the members that the library's other files use. It does no server work.
package com.rentanix.adlib;

import android.content.Context;

import java.io.File;

final class CampaignManager {
	private static CampaignManager instance;

	static CampaignManager getInstance() {
		if (instance == null)
			instance = new CampaignManager();
		return instance;
	}

	static void onAdFailed(Context context, String url) {
	}

	static File findFile(Context context, String fileName) {
		return null;
	}

	void update(Context context) {
	}
}
