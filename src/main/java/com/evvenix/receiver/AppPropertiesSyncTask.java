package com.evvenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evvenix.database.PropertyStore;
import com.evvenix.rest.DeviceRegistrar;
import com.evvenix.webmail.AppConfig;

final class AppPropertiesSyncTask extends AsyncTask<Object, Integer, Object> {

	private static final String TAG = AppPropertiesSyncTask.class.getName();

	private final Context context;
	private final BroadcastReceiver.PendingResult pendingResult;

	AppPropertiesSyncTask(Context context, BroadcastReceiver.PendingResult pendingResult) {
		this.context = context;
		this.pendingResult = pendingResult;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		try {
			new PropertyStore(context).saveProperties(new DeviceRegistrar(context).fetchAppProperties());
			AppConfig.getInstance(context).loadSettings();
		} catch(Exception e) {
			Log.e(TAG, "error while syncing app properties", e);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if(pendingResult != null) {
			pendingResult.finish();
		}
	}
}
