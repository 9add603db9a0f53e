/*
 * Runnable that sets the dialog activity's ready flag to true when run.
 */
package com.rentanix.adlib;

final class DialogReadyTask implements Runnable {
    final AdlibDialogActivity activity;

    DialogReadyTask(AdlibDialogActivity activity) { this.activity = activity; }

    @Override
    public final void run() { activity.ready = true; }
}
