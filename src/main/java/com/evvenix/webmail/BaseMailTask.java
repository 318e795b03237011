package com.evvenix.webmail;

import android.content.Context;
import android.os.AsyncTask;

import com.evvenix.rest.DeviceRegistrar;
import com.evvenix.net.WebSession;

/**
 * Base class for mail related AsyncTask's. Creates the settings, the web session and the
 * device registrar objects.
 * 
 * */
public abstract class BaseMailTask extends AsyncTask<Object, Integer, Object> {

	protected AppConfig settings = null;
	protected WebSession webSession = null;
	protected DeviceRegistrar deviceRegistrar = null;

	public BaseMailTask(Context context) {
		this.settings = AppConfig.getInstance(context);
		this.webSession = WebSession.getInstance(context);
		this.deviceRegistrar = new DeviceRegistrar(context);
	}
}
