/*
 * Runnable that re-renders the dialog through refreshContent, discarding any exception it throws.
 */
package com.rentanix.adlib;

final class DialogRefreshTask implements Runnable {
    final AdlibDialogActivity activity;

    DialogRefreshTask(AdlibDialogActivity activity) { this.activity = activity; }

    @Override
    public final void run() {try { activity.refreshContent(); } catch(Exception e) {} }
}
