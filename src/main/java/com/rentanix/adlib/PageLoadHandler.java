/*
 * Hands the String carried by message 2 to AdlibCore.handlePageResult together with the URL fixed
 * at construction; other codes are ignored.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

final class PageLoadHandler extends Handler {
    final AdlibCore owner;

    private final String url;

    PageLoadHandler(AdlibCore core, String url) { owner = core; this.url = url; }

    @Override public final void handleMessage(Message message) { switch (message.what) {
        case 2:
            String result = (String) message.obj;
            owner.handlePageResult(result, url);
            break;
    }
    }
}
