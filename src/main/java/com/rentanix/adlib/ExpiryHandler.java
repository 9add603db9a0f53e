package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

import java.util.Date;

/**
 * Any message, whatever its what, triggers the age check.
 */
final class ExpiryHandler extends Handler {
    final AdlibCore owner;

    ExpiryHandler(AdlibCore core) { owner = core; }

    @Override
    public final void handleMessage(Message message) {
        // refresh once more than an hour has passed
        if(new Date().getTime()-owner.lastUpdateTime>3600000) owner.refresh();
    }
}
