/*
 * Calls refresh on the held MainActivity each time it runs.
 */
package com.evvenix.activity;

final class MainActivityRunnable implements Runnable {

	final MainActivity activity;
	
	MainActivityRunnable(MainActivity value) {
		activity = value;
	}
	
	@Override
	public final void run() {
		activity.refresh();
	}
}
