package com.evvenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm of WebmailUtils.scheduleAppPropertiesSync: fetches the app properties from
 * the device services and stores them, so AppConfig reads them.
 */
public class SyncAppPropertiesReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		new AppPropertiesSyncTask(context.getApplicationContext(), goAsync()).execute();
	}
}
