/*
 * Hands the String carried by message 2 to AdlibCore.handleLoadResult on this handler's thread and
 * ignores other codes.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

final class LoadResultHandler extends Handler {
    final AdlibCore owner;

    LoadResultHandler(AdlibCore core) { owner = core; }

    @Override public final void handleMessage(Message message) { switch(message.what) {
        case 2:
            String result = (String) message.obj;
            owner.handleLoadResult(result);
            break;
    }
    }
}
