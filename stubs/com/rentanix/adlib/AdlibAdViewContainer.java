// Stand-in for the ad library's banner container (the ad service is not rebuilt here).
// Layouts inflate it; it hands its banner a Handler and hides itself when the banner fails.
package com.rentanix.adlib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class AdlibAdViewContainer extends LinearLayout {

	public AdlibAdViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final void show(AdBaseView banner) {
		banner.setHandler(new Handler() {
			@Override
			public void handleMessage(Message message) {
				// -1 is AdBaseView's failure code.
				if (message.what == -1)
					setVisibility(View.GONE);
			}
		});
		addView(banner);
	}
}
