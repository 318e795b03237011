package com.evvenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evvenix.R;
import com.evvenix.contacts.LoginTask;
import com.evvenix.webmail.AppConfig;

/**
 * Sign-in screen: checks the user name, password and server with the webmail server and stores
 * them when they are accepted.
 */
public class CreateAccountActivity extends BaseActivity implements View.OnClickListener {

	static final String TAG = CreateAccountActivity.class.getName();

	String signedInUser = null;

	private EditText userNameField;
	private EditText passwordField;
	private EditText serverField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_account);

		userNameField = (EditText) findViewById(R.id.txt_username);
		passwordField = (EditText) findViewById(R.id.txt_password);
		serverField = (EditText) findViewById(R.id.txt_server);

		((CheckBox) findViewById(R.id.chk_show_password)).setOnCheckedChangeListener(new PasswordVisibilityListener(this, passwordField));
		findViewById(R.id.btn_sign_in).setOnClickListener(this);

		// prefills the fields from the last registration of this device
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		new FetchLastRegistrationTask(this, this, deviceId).execute();
	}

	@Override
	public void onClick(View view) {
		String userName = userNameField.getText().toString().trim();
		showLoading("Please Wait...", "Authenticating...");
		new LoginTask(this, userName, passwordField.getText().toString(), serverField.getText().toString().trim(),
				new CredentialsCallback(this, userName)).execute();
	}

	/** Reports a sign-in attempt that failed with an error to the device services. */
	final void registerDevice(String result, String username, String message) {
		if(!AppConfig.useTestServer) {
			deviceRegistrar.registerDevice(this, username, passwordField.getText().toString(),
					serverField.getText().toString().trim(), result, message);
		}
	}

	/** The credentials were accepted: they are stored and the mail home screen opens. */
	final void onLoginSucceeded() {
		dismissProgress();
		appProperties.updateSetting("USER_NAME", userNameField.getText().toString().trim());
		appProperties.updateSetting("PASSWORD", passwordField.getText().toString());
		appProperties.updateSetting("SERVER", serverField.getText().toString().trim());
		appProperties.updateSetting("INVALID_CREDENTIALS_FOUND_DATE_WHILE_CHECKING_FOR_NEW_EMAILS", "-1");

		Intent intent = new Intent(this, MailHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/** The credentials were refused. */
	final void onLoginRefused() {
		onInvalidCredentials();
	}
}
