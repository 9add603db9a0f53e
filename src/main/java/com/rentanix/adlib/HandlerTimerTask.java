/*
 * TimerTask that sends each tick to a Handler as message 0 with obj 0, moving the work from the
 * Timer thread to the handler's thread.
 */
package com.rentanix.adlib;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

final class HandlerTimerTask extends TimerTask {
    final AdlibCore owner;

    protected Handler handler;

    public HandlerTimerTask(AdlibCore core, Handler handler) { owner = core; this.handler = handler; }

    @Override public final void run() {
        final Message msg = Message.obtain(handler, 0, 0);
        handler.sendMessage(msg);
    }
}
