/*
 * Exercises the diagnostic buttons of TestActivity and reads each outcome from the latest toast.
 * The first test covers login validation against the mail stub, OAuth token generation before and
 * after G_A_E is set, and mail parsing. The second registers the device first, then checks the
 * last-registration, address book import and sync, and mail sync buttons against the device stub.
 */
package com.evvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evvenix.AppTestCase;
import com.evvenix.R;
import com.evvenix.database.ContactStore;
import com.evvenix.rest.DeviceRegistrar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TestActivityTest extends AppTestCase {

	private TestActivity activity;

	/**
	 * Clicks, calls idle(), and returns the latest toast text; a button that shows no new toast
	 * would hand back the previous toast's text.
	 */
	private String click(int button) {
		activity.findViewById(button).performClick();
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private void type(int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	@Test
	public void loginTokenAndParseButtons() {
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();
		type(R.id.txt_username, USER);
		type(R.id.txt_password, PASSWORD);
		type(R.id.txt_server, mail.server());
		assertEquals("result : VALID", click(R.id.btn_login_check));
		type(R.id.txt_password, "wrong");
		assertEquals("result : INVALID", click(R.id.btn_login_check));

		// With G_A_E not yet set, token generation reports an error toast.
		assertEquals("Error while generating oauth token", click(R.id.btn_oauth_token));
		set("G_A_E", "jdoe@mail.example");
		// The success text must be followed by an actual token, not the word null.
		String token = click(R.id.btn_oauth_token);
		assertTrue(token, token.startsWith("oauth token generated succcessfully - ") && !token.endsWith("null"));

		assertEquals("NO ERROR", click(R.id.btn_parse_mail));
	}

	@Test
	public void deviceServicesButtons() {
		signedIn();
		// Registration comes before the buttons, since the property sync result is looked up below
		// by settings.deviceDetailId.
		new DeviceRegistrar(app).registerDevice(app, USER, PASSWORD, mail.server(), "SUCCESS", "ok");
		idle();
		// Erin exists only on the server and Frank only locally, so the import and sync buttons
		// can be told apart.
		devices.putContact(USER, "erin@mail.example", "Erin Fox");
		new ContactStore(app).saveContact(contact("Frank Gray", "frank@mail.example"));
		activity = Robolectric.buildActivity(TestActivity.class).setup().get();

		String registration = click(R.id.btn_last_registration);
		assertTrue(registration, registration.startsWith("last success registration from server : ") && registration.contains(USER));

		click(R.id.btn_import_address_book);
		assertEquals("Erin Fox", new ContactStore(app).getEmailToNameMap().get("erin@mail.example"));

		click(R.id.btn_sync_address_book);
		assertEquals("Frank Gray", devices.addressBook(USER).get("frank@mail.example"));

		click(R.id.btn_sync_mail);
		assertEquals(USER, devices.userProperties(settings.deviceDetailId).get("USER_NAME"));
		// After mail sync no properties remain marked as unsynced.
		assertTrue(settings.getUnsyncedProperties().isEmpty());
	}
}
