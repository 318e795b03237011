package com.evvenix.activity;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.evvenix.R;
import com.evvenix.net.WebSession;
import com.google.android.gms.auth.TokenSource;

/**
 * Diagnostics screen: one button for each background task, each reporting its result in a toast.
 */
public class TestActivity extends BaseActivity implements View.OnClickListener {

	final String tag = TestActivity.class.getName();

	WebSession webSession = null;
	TokenSource tokenSource = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);

		webSession = WebSession.getInstance(this);
		tokenSource = new TokenSource();

		int[] buttons = { R.id.btn_login_check, R.id.btn_oauth_token, R.id.btn_parse_mail, R.id.btn_last_registration,
				R.id.btn_import_address_book, R.id.btn_sync_address_book, R.id.btn_sync_mail };
		for(int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
	}

	final String getUsername() {
		return ((EditText) findViewById(R.id.txt_username)).getText().toString().trim();
	}

	final String getPassword() {
		return ((EditText) findViewById(R.id.txt_password)).getText().toString();
	}

	final String getServer() {
		return ((EditText) findViewById(R.id.txt_server)).getText().toString().trim();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id == R.id.btn_login_check) {
			new LoginCheckTask(this).execute();
		} else if(id == R.id.btn_oauth_token) {
			new OAuthTokenTask(this).execute();
		} else if(id == R.id.btn_parse_mail) {
			new ParseMailContentTask(this).execute();
		} else if(id == R.id.btn_last_registration) {
			new LastRegistrationTask(this, Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).execute();
		} else if(id == R.id.btn_import_address_book) {
			new ImportAddressBookTask(this, this).execute();
		} else if(id == R.id.btn_sync_address_book) {
			new SyncAddressBookTask(this, this).execute();
		} else if(id == R.id.btn_sync_mail) {
			new SyncMailTask(this, this).execute();
		}
	}
}
