/*
 * Tests the compose fragment that MailHomeActivity opens from its compose menu item. The fragment
 * shares the activity's WebView and drives the webmail page through evaluated JavaScript. Each
 * test starts from openCompose and reads the last script sent to the WebView to see what the
 * fragment did. The cases are contact suggestions in the To field, refusal of an empty address,
 * escaping of field values, and the send flow. In that flow, a page load with the sent status
 * saves the recipient, counts the send and asks whether to always use this compose screen.
 */
package com.evvenix.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.Filterable;
import android.widget.ListAdapter;

import com.evvenix.AppTestCase;
import com.evvenix.R;
import com.evvenix.activity.MailHomeActivity;
import com.evvenix.database.ContactStore;
import com.evvenix.vo.ContactVO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ComposeEmailFragmentTest extends AppTestCase {

	private MailHomeActivity activity;
	private ComposeEmailFragment compose;

	@Before
	public void openCompose() {
		signedIn();
		activity = Robolectric.buildActivity(MailHomeActivity.class).setup().get();
		idle();
		shadowOf(activity).clickMenuItem(R.id.menu_compose);
		// The cast expects the compose fragment second in the fragment list, after the fragment
		// the home screen already holds.
		compose = (ComposeEmailFragment) activity.getFragmentManager().getFragments().get(1);
	}

	private String lastScript() {
		return shadowOf(compose.webView).getLastEvaluatedJavascript();
	}

	@Test
	public void composeShowsTheWebViewInTheFragment() {
		assertTrue(compose.isVisible());
		assertSame(activity.webView, compose.webView);
		// The activity's WebView is moved into the fragment's own view rather than a second
		// WebView being created.
		assertSame(compose.getView(), activity.webView.getParent());
		assertTrue(lastScript().contains("[title=Compose]"));
	}

	@Test
	public void typedPrefixOffersMatchingContacts() throws Exception {
		ContactStore contacts = new ContactStore(app);
		contacts.saveContactByEmail("Alice Smith", "alice@example.com");
		contacts.saveContactByEmail("Bob Jones", "bob@example.com");

		ListAdapter adapter = compose.toField.getAdapter();
		((Filterable) adapter).getFilter().filter("ali");
		// Filtering runs off the test thread, so the test waits until the adapter has rows.
		await(() -> adapter.getCount() > 0);

		// Only Alice matches the prefix ali; Bob is left out.
		assertEquals(1, adapter.getCount());
		assertEquals("alice@example.com", ((ContactVO) adapter.getItem(0)).getEmailAddress());
	}

	@Test
	public void emptyAddressIsRefused() {
		shadowOf(activity).clickMenuItem(R.id.menu_send);

		assertEquals("Please enter to address", alertMessage());
	}

	@Test
	public void fieldValuesAreEscapedIntoThePage() {
		compose.setMsgBody("it's a\\b\nx");

		// The apostrophe gets a backslash in front, the backslash is doubled, and the newline is
		// written as an escaped carriage return and line feed inside the single-quoted JavaScript
		// string.
		assertEquals("javascript: (function(){document.getElementById('msgBody').value='it\\'s a\\\\b\\r\\nx';}) ();", lastScript());
	}

	@Test
	public void sendClicksThePageButtonAndTheSentPageSavesAndCounts() {
		compose.toField.setText("carol@example.com");
		compose.subjectField.setText("Hello");
		compose.bodyField.setText("Hi Carol");
		shadowOf(activity).clickMenuItem(R.id.menu_send);
		// Sending is done by clicking the page's own send button, found by its name.
		assertEquals("javascript: (function(){document.getElementsByName('m_NVActionSend')[0].click();}) ();", lastScript());

		// A page start at the home URL with m_Status=20 counts as the sent page: it saves the one
		// recipient and raises the advanced compose send count to 1.
		shadowOf(compose.webView).getWebViewClient().onPageStarted(compose.webView, mail.homeUrl(USER) + "?OpenDocument&m_Status=20", null);
		assertEquals(1, new ContactStore(app).getEmailToNameMap().size());
		assertEquals(1, settings.totalEmailsSentAdvancedCompose);

		// sent alert, then the always-use question answered "Yes"
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(activity.getString(R.string.alert_to_always_user_advanced_compose_email), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		assertTrue(settings.advancedComposeUsed);
		// After the Yes answer the WebView no longer sits in the compose fragment's view.
		assertTrue(activity.webView.getParent() != compose.getView());
	}
}
