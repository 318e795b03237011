package com.evvenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvenix.contacts.ContactsDownloadTask;
import com.evvenix.contacts.UploadContactsTask;
import com.evvenix.contacts.UserPropertiesSyncTask;
import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.WebmailUtils;

/**
 * Fired by the alarm of WebmailUtils.scheduleUserDataSync: sends the changed settings and the
 * address book to the device services, and imports the server's address book once, as the
 * AppConfig sync flags say.
 */
public class SyncUserDataReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppConfig settings = AppConfig.getInstance(context);
		if(settings.syncUserPropsTextEnabled) {
			new UserPropertiesSyncTask(context).execute();
		}
		if(settings.syncAddressBookTextEnabled) {
			new UploadContactsTask(context).execute();
		}
		if(new WebmailUtils(context).shouldImportAddressBook()) {
			new ContactsDownloadTask(context).execute();
		}
	}
}
