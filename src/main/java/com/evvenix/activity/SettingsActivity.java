/*
 * Preference screen for the app settings. On each creation it copies the current AppConfig values
 * and the default folder into the default shared preferences, then loads the settings XML. It then
 * shows each list preference's chosen label as its summary and keeps those summaries current
 * through a change listener. That listener is registered after the screen is built and removed in
 * onDestroy.
 */
package com.evvenix.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.evvenix.R;
import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.WebmailUtils;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

	private AppConfig appConfig = null;
	private WebmailUtils utils = null;
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		//Initialisation of member variables.
		appConfig = AppConfig.getInstance(this);
		utils = new WebmailUtils(this);

		//Getting the default folder.
		String defaultFolder = utils.getDefaultFolder();


		// These keys are overwritten from AppConfig every time the screen opens, so the screen
		// always starts from the config values.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		//Initializing the preferences from the app properties
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("NEW_EMAIL_NOTIFICATION_SCHEDULER", appConfig.newEmailNotificationEnabled	);
		// The interval is stored as a string, e.g. 15 becomes "15", since list preferences hold
		// string values.
		editor.putString("NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL", ""+appConfig.newEmailNotificationInterval);
		editor.putBoolean("EXIT_APP_ON_BACK_BUTTON", appConfig.exitOnBackButton);
		editor.putString("DEFAULT_FOLDER", defaultFolder);
		editor.putBoolean("ALWAYS_USE_ADVANCE_COMPOSE_EMAIL", appConfig.advancedComposeUsed);
		// commit writes synchronously, so the values are in place before the preference XML is
		// inflated and reads them.
		editor.commit();

		addPreferencesFromResource(R.xml.settings);
		// Registered only after the screen exists. The matching unregister is in onDestroy.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		updateSummaries(getPreferenceScreen());
		Preference preferenceAccount = findPreference("pref_account");
		// The settings XML must define the "pref_account" key; its click opens the account
		// creation flow.
		preferenceAccount.setOnPreferenceClickListener(new CreateAccountClickListener(this));

	}

	/**
	 * Walks the preference tree depth first, so list preferences nested inside categories also get
	 * their summary.
	 */
	private void updateSummaries(Preference p) {
		if (p instanceof PreferenceGroup) {
			PreferenceGroup pGrp = (PreferenceGroup) p;
			for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
				updateSummaries(pGrp.getPreference(i));
			}
		} else {
			updateSummary(p);
		}
	}

	private static void updateSummary(Preference p) {
		if (p instanceof ListPreference) {
			ListPreference lp = (ListPreference) p;
			// The summary is the label shown to the user, not the stored value.
			lp.setSummary(lp.getEntry());
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// findPreference gives null for a key not on this screen, and updateSummary then does
		// nothing because null is not a ListPreference.
		updateSummary(findPreference(key));
	}

	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

}
