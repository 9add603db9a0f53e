// Stand-in for the ad library's page bridge (the ad service is not rebuilt here). It has no calls.
package com.rentanix.adlib;

import android.content.Context;

final class AdJsInterface {
	final Context context;

	AdJsInterface(Context context) {
		this.context = context;
	}
}
