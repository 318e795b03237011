/*
 * Opens the account creation screen from a settings preference: each click starts
 * CreateAccountActivity from the held SettingsActivity and reports the click as handled.
 */
package com.evvenix.activity;

import android.content.Intent;
import android.preference.Preference;

final class CreateAccountClickListener implements Preference.OnPreferenceClickListener {

	final SettingsActivity activity;
	
	CreateAccountClickListener(SettingsActivity value) {
		activity = value;
	}
	
	@Override
	public final boolean onPreferenceClick(Preference preference) {
		
		Intent createAccountIntent = new Intent(activity, CreateAccountActivity.class);
    	activity.startActivity(createAccountIntent);
    	
		return true;
	}
}
