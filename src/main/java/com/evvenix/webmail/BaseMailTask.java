package com.evvenix.webmail;

import android.content.Context;
import android.os.AsyncTask;

import com.evvenix.rest.DeviceRegistrar;
import com.evvenix.net.MailDatabase;

/**
 * Base class for mail related AsyncTask's. Creates the settings, the web session and the
 * device registrar objects.
 * 
 * */
public abstract class BaseMailTask extends AsyncTask<Object, Integer, Object> {

	protected AppConfig settings = null;
	protected MailDatabase webSession = null;
	protected DeviceRegistrar database = null;

	public BaseMailTask(Context context) {
		this.settings = AppConfig.getInstance(context);
		this.webSession = MailDatabase.getInstance(context);
		this.database = new DeviceRegistrar(context);
	}
}
