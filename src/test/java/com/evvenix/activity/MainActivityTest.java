/*
 * Checks where the launcher sends the user. With no stored credentials it opens sign-in and
 * finishes itself, and with a signed-in user it opens the mail home.
 */
package com.evvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvenix.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

	@Test
	public void withoutCredentialsOpensSignIn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();

		assertEquals(CreateAccountActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
		// The launcher closes itself after forwarding the user.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withCredentialsOpensMailHome() {
		signedIn();

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();

		assertEquals(MailHomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}
}
