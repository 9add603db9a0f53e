/*
 * Handles messages for one AdView, reading and changing its package-visible fields on this
 * handler's thread. Message 0 passes the ad's width and initial height to page script. Message 1
 * shows the ad at its dp size, with a 12 px frame and the entrance animation. If the height is
 * still not positive, message 1 reloads at most twice, then reports failure to the AdView's
 * handler and to CampaignManager. Other codes are ignored, and exceptions in either case are
 * swallowed.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

final class AdViewHandler extends Handler {
    final AdView owner;

    AdViewHandler(AdView owner) { this.owner=owner; }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                try {
                    // Example: widthDp 320 and initialHeight 50 run
                    // javascript:setWidthAndHeight(320,50) in the page.
                    if(owner.webViewRef.get() != null) {
                        ((AdWebView) owner.webViewRef.get()).loadUrl("javascript:setWidthAndHeight(" + owner.widthDp + "," + owner.initialHeight + ")");
                    }
                } catch(Exception ex) { }
                break;

            case 1:
                try {
                    // A cleared reference counts as a failed ad.
                    if (owner.webViewRef.get() == null) { // webview removed
                        owner.messageHandler.sendEmptyMessage(10);
                        CampaignManager.getInstance();
                        CampaignManager.onAdFailed(owner.getContext(), owner.url);
                    } else {
                        int w = owner.dpToPx(owner.widthDp);
                        int h = owner.dpToPx(owner.heightDp);

                        // Grows the wrapper 12 px beyond the web view, matching the interstitial
                        // frame.
                        owner.wrapper.setLayoutParams(new LinearLayout.LayoutParams(w + 12, h + 12));
                        ((AdWebView) owner.webViewRef.get()).setLayoutParams(new LinearLayout.LayoutParams(w, h));

                        owner.setVisibility(View.VISIBLE);

                        owner.setAnimation(owner.animationSet);

                        // reload up to twice while the height is not known, then give up
                        if (owner.heightDp <= 0) {
                            // With heightDp still 0, the first two deliveries reload (reloadCount
                            // 1, then 2) and the third reports failure; reloadCount is never reset
                            // in the shown code.
                            if (owner.reloadCount < 2) {
                                owner.reloadCount++;
                                ((AdWebView) owner.webViewRef.get()).reload();
                            } else {
                                // Failure goes out twice: message 10 to the host handler, then
                                // onAdFailed keyed by the ad url.
                                owner.messageHandler.sendEmptyMessage(10);
                                CampaignManager.getInstance();
                                CampaignManager.onAdFailed(owner.getContext(), owner.url);
                            }
                        }
                    }
                } catch(Exception ex) { }
                break;
        }
    }
}
