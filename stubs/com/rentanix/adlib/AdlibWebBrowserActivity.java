// Stand-in for the ad library's in-app browser (the ad service is not rebuilt here): plain
// declarations of the members that the library's other files use.
package com.rentanix.adlib;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public class AdlibWebBrowserActivity extends Activity {
	ProgressBar progressBar;
	String goBackUrl = "";
	View menuView;
}
