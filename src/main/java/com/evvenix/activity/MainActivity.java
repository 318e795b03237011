package com.evvenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: starts the one-time syncs, then opens the mail home screen when credentials are
 * stored, else the sign-in screen.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		utils.scheduleAppPropertiesSync(this);
		utils.scheduleUserDataSync(this);

		new Handler().post(new MainActivityRunnable(this));
	}

	final void refresh() {
		boolean hasCredentials = !utils.isBlank(appProperties.userName)
				&& !utils.isBlank(appProperties.password)
				&& !utils.isBlank(appProperties.serverHost);

		Intent intent = new Intent(this, hasCredentials ? MailHomeActivity.class : CreateAccountActivity.class);
		startActivity(intent);
		finish();
	}
}
