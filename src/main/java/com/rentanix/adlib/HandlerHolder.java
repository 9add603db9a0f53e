/*
 * Keeps an AdLoader and a Handler bound to the Looper of the thread that constructs this holder.
 */
package com.rentanix.adlib;

import android.os.Handler;

public final class HandlerHolder {
    final AdLoader owner;
    private final Handler handler;

    public HandlerHolder(AdLoader owner) {
        this.owner=owner;
        this.handler = new Handler();

    }
}
