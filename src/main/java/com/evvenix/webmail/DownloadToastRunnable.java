/*
 * Shows the "Downloading" toast with the task's file name when AttachmentDownloadTask posts it to
 * the main thread.
 */
package com.evvenix.webmail;

import android.widget.Toast;

final class DownloadToastRunnable implements Runnable {
	
	final AttachmentDownloadTask task;

	DownloadToastRunnable(AttachmentDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		Toast.makeText(task.context, "Downloading - " + task.fileName, Toast.LENGTH_LONG).show();
	}
}
