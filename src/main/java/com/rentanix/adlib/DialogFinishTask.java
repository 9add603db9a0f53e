/*
 * Runnable that closes the given AdlibDialogActivity by calling finish.
 */
package com.rentanix.adlib;

final class DialogFinishTask implements Runnable {
    final AdlibDialogActivity activity;

    DialogFinishTask(AdlibDialogActivity activity) { this.activity = activity; }

    @Override
    public final void run() { activity.finish(); }
}
