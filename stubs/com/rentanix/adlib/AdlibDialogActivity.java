// Stand-in for the ad library's dialog screen (the ad service is not rebuilt here): plain
// declarations of the members that the library's other files use.
package com.rentanix.adlib;

import android.app.Activity;

public class AdlibDialogActivity extends Activity {
	boolean ready;

	void refreshContent() {
	}
}
