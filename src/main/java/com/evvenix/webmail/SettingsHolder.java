package com.evvenix.webmail;

import android.content.Context;

/**
 * This class holds the instance of {@link AppConfig}.
 */
public class SettingsHolder {

	protected AppConfig settings = null;

	public SettingsHolder(Context ctx) {
		this.settings = AppConfig.getInstance(ctx);
	}
}
