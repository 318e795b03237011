/*
 * Runnable that runs the activity's cleanUp and then finishes it, in that order.
 */
package com.evvenix.activity;

final class FinishActivityRunnable implements Runnable {
	FinishActivityRunnable(BaseActivity baseActivity) {
		this.activity = baseActivity;
	}

	@Override
	public final void run() {
		activity.cleanUp();
		activity.finish();
	}

	final BaseActivity activity;
}
