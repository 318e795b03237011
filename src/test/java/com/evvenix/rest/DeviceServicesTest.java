/*
 * Tests the app's calls to the device services stub: registration, reporting the home URL, the
 * alarms that sync app properties and user data, and refused requests. fireAlarm finds an alarm
 * that MainActivity scheduled and sends its PendingIntent directly, so each receiver runs as if
 * its alarm had gone off. Tests that need a device id call registered() first, and the uploads are
 * checked against settings.deviceDetailId.
 */
package com.evvenix.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.R;
import com.evvenix.activity.CreateAccountActivity;
import com.evvenix.activity.MailHomeActivity;
import com.evvenix.activity.MainActivity;
import com.evvenix.contacts.ContactsDownloadTask;
import com.evvenix.contacts.UploadContactsTask;
import com.evvenix.contacts.UserPropertiesSyncTask;
import com.evvenix.database.ContactStore;
import com.evvenix.receiver.SyncAppPropertiesReceiver;
import com.evvenix.receiver.SyncUserDataReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class DeviceServicesTest extends AppTestCase {

	/** Registers this device as the app does, so the server knows its id. */
	private String registered() {
		new DeviceRegistrar(app).registerDevice(app, USER, PASSWORD, mail.server(), "SUCCESS", null);
		// Returns the id the registration stored, which wrongRestCredentialsAreRefused expects to
		// be null when the stub refuses it.
		return settings.deviceDetailId;
	}

	/** Fires the alarm MainActivity scheduled for the receiver, as AlarmManager would. */
	private void fireAlarm(Class<?> receiver) throws Exception {
		for(ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				// Sending the PendingIntent delivers the broadcast at once instead of at alarm
				// time; only the first matching alarm is fired.
				alarm.operation.send();
				idle();
				return;
			}
		}
		// Reached when MainActivity scheduled no alarm for that receiver.
		throw new AssertionError("no alarm for " + receiver.getSimpleName());
	}

	@Test
	public void mailHomeRegistersDevice() {
		signedIn();

		Robolectric.buildActivity(MailHomeActivity.class).setup();
		idle();

		// On a fresh stub the first registration gets id 1 and device key device-1.
		assertEquals("1", settings.deviceDetailId);
		assertEquals(USER, devices.registration("1").get("webmailUsername"));
		assertEquals("device-1", devices.registration("1").get("deviceKey"));
	}

	@Test
	public void homeViewLoadedSendsHomeUrl() {
		signedIn();
		String id = registered();
		MailHomeActivity home = Robolectric.buildActivity(MailHomeActivity.class).setup().get();
		idle();

		// A home URL for another user is sent to the server, and the flag below records that it
		// was sent.
		home.onHomeViewLoaded(mail.homeUrl("other"));

		assertEquals(mail.homeUrl("other"), devices.homeUrl(id));
		assertTrue(settings.webmailHomeUrlUpdatedOnServer);
	}

	@Test
	public void appPropertiesAlarmStoresServerProperties() throws Exception {
		devices.putAppProperty("LOAD_SMART_BANNER_AD", "false");
		Robolectric.buildActivity(MainActivity.class).setup();

		fireAlarm(SyncAppPropertiesReceiver.class);

		// The server's false arrives in settings as a boolean.
		assertEquals(false, settings.loadSmartBannerAd);
	}

	@Test
	public void userDataAlarmSyncsPropertiesAndAddressBooks() throws Exception {
		signedIn();
		// Registration comes first, then S_A_B_T_S and I_C_F_S_T_D are set to true; when the alarm
		// fires the test expects both the upload of Ann and the download of Bob.
		String id = registered();
		set("S_A_B_T_S", "true");
		set("I_C_F_S_T_D", "true");
		ContactStore store = new ContactStore(app);
		store.saveContact(contact("Ann", "ann@example.com"));
		devices.putContact(USER, "bob@example.com", "Bob");
		Robolectric.buildActivity(MainActivity.class).setup();

		fireAlarm(SyncUserDataReceiver.class);

		assertEquals(USER, devices.userProperties(id).get("USER_NAME"));
		// Once sent, USER_NAME is no longer listed as unsynced.
		assertNull(settings.getUnsyncedProperties().get("USER_NAME"));
		assertEquals("Ann", devices.addressBook(USER).get("ann@example.com"));
		assertEquals("Bob", store.getEmailToNameMap().get("bob@example.com"));
		assertTrue(settings.addressBookImportDate > 0);
	}

	@Test
	public void refusedUploadsLeaveContactsAndPropertiesUnsynced() {
		set("DEVICE_DTL_ID", "99");
		// No registration exists for id 99, and both tasks below are expected to leave their data
		// marked unsynced.
		ContactStore store = new ContactStore(app);
		store.saveContact(contact("Ann", "ann@example.com"));

		new UploadContactsTask(app).execute();
		new UserPropertiesSyncTask(app).execute();

		assertEquals("Ann", store.getUnsyncedContacts().get("ann@example.com"));
		assertEquals("99", settings.getUnsyncedProperties().get("DEVICE_DTL_ID"));
	}

	@Test
	public void wrongRestCredentialsAreRefused() {
		signedIn();
		set("REST_PASSWORD", "wrong");
		devices.putContact(USER, "bob@example.com", "Bob");

		// With the wrong REST password, registration stores no id and the stub keeps no record for
		// id 1.
		assertNull(registered());
		assertNull(devices.registration("1"));

		set("DEVICE_DTL_ID", "1");
		// Forcing an id shows that the download fails on credentials alone: nothing is imported
		// and the import date stays 0.
		new ContactsDownloadTask(app).execute();

		assertTrue(new ContactStore(app).getEmailToNameMap().isEmpty());
		assertEquals(0, settings.addressBookImportDate);
	}

	@Test
	public void signInIsPrefilledFromLastRegistration() {
		registered();

		CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
		idle();

		// Username and server come from the last registration, with no sign-in done in this test.
		assertEquals(USER, ((TextView) activity.findViewById(R.id.txt_username)).getText().toString());
		assertEquals(mail.server(), ((TextView) activity.findViewById(R.id.txt_server)).getText().toString());
	}
}
