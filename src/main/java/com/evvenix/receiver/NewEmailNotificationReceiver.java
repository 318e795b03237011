package com.evvenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm of WebmailUtils.scheduleNewEmailNotification: checks the Inbox for new
 * emails off the main thread.
 */
public class NewEmailNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new NewEmailCheckTask(context.getApplicationContext(), goAsync()).execute();
	}
}
