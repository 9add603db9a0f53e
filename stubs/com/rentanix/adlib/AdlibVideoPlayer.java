// Stand-in for the ad library's video player screen (the ad service is not rebuilt here): a plain
// declaration for the library's other files.
package com.rentanix.adlib;

import android.app.Activity;

public class AdlibVideoPlayer extends Activity {
}
