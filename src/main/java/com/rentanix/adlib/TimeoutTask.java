/*
 * Reports failure to AdLoader unless its page has finished loading by the time this runs.
 */
package com.rentanix.adlib;

final class TimeoutTask implements Runnable {
	final AdLoader owner;	
	
	TimeoutTask(AdLoader owner) {
		this.owner = owner;
	}

	public final void run() {
		if(!owner.pageFinished) {
			owner.onLoadFailed();
		}
	}
}
