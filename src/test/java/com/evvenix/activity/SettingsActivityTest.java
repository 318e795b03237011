/*
 * Drives the settings screen end to end under Robolectric. Preferences are seeded, then
 * MailHomeActivity opens SettingsActivity through its settings menu item, and the test reads and
 * changes preferences on that screen before handing the result back to the home activity. The
 * assertions check that this returned result is what brings AppConfig and the
 * NewEmailNotificationReceiver alarm in line with the new choices. They also check that returning
 * again with the notification preference off removes that alarm. A second test checks that the
 * first row of the settings list starts CreateAccountActivity.
 */
package com.evvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.evvenix.AppTestCase;
import com.evvenix.R;
import com.evvenix.receiver.NewEmailNotificationReceiver;
import com.evvenix.webmail.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class SettingsActivityTest extends AppTestCase {

	@Test
	public void choicesReachAppConfigAndTheNewEmailAlarm() {
		signedIn();
		set("NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL", "1800000");
		set("EXIT_APP_ON_BACK_BUTTON", "true");
		set("DEFAULT_FOLDER", "Sent");
		MailHomeActivity home = Robolectric.buildActivity(MailHomeActivity.class).setup().get();
		idle();

		shadowOf(home).clickMenuItem(R.id.action_settings);
		// The captured request is reused twice: once to build SettingsActivity, and later as the
		// intent passed back to receiveResult, so the home activity sees the same request it
		// started.
		IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, request.intent).setup().get();
		idle();

		ListPreference interval = (ListPreference) screen.findPreference("NEW_EMAIL_NOTIFICATION_SCHEDULER_INTERVAL");
		// The seeded value 1800000 milliseconds is thirty minutes, so the summary shows the entry
		// label rather than the raw number.
		assertEquals("30 minutes", interval.getSummary());
		assertEquals("Sent", screen.findPreference("DEFAULT_FOLDER").getSummary());
		assertTrue(((CheckBoxPreference) screen.findPreference("EXIT_APP_ON_BACK_BUTTON")).isChecked());
		// The scheduler checkbox was never seeded, so it starts unchecked.
		assertFalse(((CheckBoxPreference) screen.findPreference("NEW_EMAIL_NOTIFICATION_SCHEDULER")).isChecked());

		((CheckBoxPreference) screen.findPreference("NEW_EMAIL_NOTIFICATION_SCHEDULER")).setChecked(true);
		interval.setValue("300000");
		((ListPreference) screen.findPreference("DEFAULT_FOLDER")).setValue("Inbox");
		((CheckBoxPreference) screen.findPreference("ALWAYS_USE_ADVANCE_COMPOSE_EMAIL")).setChecked(true);
		idle();
		// The summary follows the new value: 300000 milliseconds is five minutes.
		assertEquals("5 minutes", interval.getSummary());
		screen.finish();
		// The AppConfig and alarm checks below rely on this result delivery happening after the
		// screen has finished.
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);

		AppConfig config = AppConfig.getInstance(app);
		assertTrue(config.newEmailNotificationEnabled);
		assertEquals(300000, config.newEmailNotificationInterval);
		assertEquals("Inbox", config.defaultFolder);
		assertTrue(config.advancedComposeUsed);
		assertEquals(300000, newEmailAlarm().interval);

		// Writes straight to the default shared preferences, bypassing the screen, then delivers
		// the same result again so the alarm can be seen to disappear once notifications are off.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("NEW_EMAIL_NOTIFICATION_SCHEDULER", false).commit();
		shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertFalse(AppConfig.getInstance(app).newEmailNotificationEnabled);
		assertNull(newEmailAlarm());
	}

	@Test
	public void accountOpensSignIn() {
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		idle();

		ListView list = screen.getListView();
		// Clicks position 0 through the row view the adapter builds; the account entry is expected
		// to be first.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		assertEquals(CreateAccountActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
	}

	/**
	 * Returns the first scheduled alarm whose PendingIntent targets NewEmailNotificationReceiver,
	 * or null when there is none, which is how the test detects that the alarm was cancelled.
	 */
	private ScheduledAlarm newEmailAlarm() {
		for(ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			if(NewEmailNotificationReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				return alarm;
			}
		}
		return null;
	}
}
