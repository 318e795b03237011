/*
 * Exercises the mail home screen with a web view whose loads are recorded. The tests cover which
 * folder url is loaded at start, storing the home view once it is reached, the exit prompt, and
 * filling the address book from a mail page. They also cover drawer folder selection, downloading
 * an attachment after the session expires, and the downloads list order.
 */
package com.evvenix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evvenix.AppTestCase;
import com.evvenix.R;
import com.evvenix.compose.FileBrowserFragment;
import com.evvenix.database.ContactStore;
import com.evvenix.vo.ContactVO;
import com.evvenix.widget.ComposeWebView;
import com.evvenix.net.WebSession;
import com.evvenix.webmail.WebmailUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class MailHomeActivityTest extends AppTestCase {

	private MailHomeActivity start() {
		MailHomeActivity activity = Robolectric.buildActivity(MailHomeActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * Returns -1 when the drawer has no such entry.
	 */
	private static int position(ListView list, String item) {
		ListAdapter adapter = list.getAdapter();
		for(int i = 0; i < adapter.getCount(); i++) {
			if(item.equals(adapter.getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	private static void tap(MailHomeActivity activity, String item) {
		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		int pos = position(drawer, item);
		// Builds the row view that performItemClick needs, and passes the position as the row id.
		drawer.performItemClick(drawer.getAdapter().getView(pos, null, drawer), pos, pos);
		// Also runs tasks posted up to 500 ms ahead, not only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void startLoadsTheDefaultFolder() {
		signedIn();

		MailHomeActivity activity = start();

		// With a stored home url, the start folder is that url with
		// "?OpenDocument&Form=m_AllDocsView" appended.
		assertEquals(mail.homeUrl(USER) + "?OpenDocument&Form=m_AllDocsView", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void startWithoutHomeUrlLoadsTheServerAndTheHomeViewIsStored() {
		set("USER_NAME", USER);
		set("PASSWORD", PASSWORD);
		set("SERVER", mail.server());

		MailHomeActivity activity = start();
		// Without a home url, the server address itself is opened.
		assertEquals(mail.server(), shadowOf(activity.webView).getLastLoadedUrl());

		String home = mail.homeUrl(USER);
		// Feeds the web view client a finished home view page. The client strips the
		// "?OpenDocument" part and calls onHomeViewLoaded with the bare home url.
		shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, home + "?OpenDocument&Form=m_HomeView");

		assertEquals(home, settings.webmailHomeUrl);
		assertEquals(WebmailUtils.normalizeUrl(mail.server().substring("http://".length())), settings.serverHost);
		// The home url must also reach the device-services server under this device's id.
		assertEquals(home, devices.homeUrl(settings.deviceDetailId));
		assertTrue(settings.webmailHomeUrlUpdatedOnServer);
		assertTrue(settings.contactsImportedDate > 0);
	}

	@Test
	public void homeViewWithAHostOnlyUrlStoresThatHost() {
		signedIn();
		set("SERVER", "old.example");
		MailHomeActivity activity = start();

		// Called with a url that is only a host, which must replace "old.example".
		activity.onHomeViewLoaded(mail.server());

		assertEquals(WebmailUtils.normalizeUrl(mail.server().substring("http://".length())), settings.serverHost);
	}

	@Test
	public void withoutCredentialsBackAsksToExitAndSettingsOpen() {
		// No credentials are stored in this test.
		MailHomeActivity activity = start();

		activity.onBackPressed();
		assertEquals("Do you really want to exit?", alertMessage());

		// The settings item is handled, so the call returns true.
		assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMailPageReadTheFirstTimeFillsTheAddressBook() throws Exception {
		signedIn();
		MailHomeActivity activity = start();
		String url = mail.addMessage(USER, "Inbox", contact("Ann Lee", "ann@example.com"),
				new ContactVO[] { contact("Jo Doe", "jdoe@example.com") }, null, "Hi", "Body", new java.util.Date());
		// Logs in separately to fetch the message page as the web view would receive it.
		WebSession.getInstance(app).login(USER, PASSWORD, mail.server());
		String html = WebSession.getInstance(app).fetch(url).body.toString();
		// The object registered as "HtmlViewer" is the view itself, so its bridge methods can be
		// called directly.
		ComposeWebView page = (ComposeWebView) shadowOf(activity.webView).getJavascriptInterface("HtmlViewer");

		// Hands the page over the way the page's script would.
		page.showHTML(html, url);
		ContactStore contacts = new ContactStore(app);
		assertEquals("Ann Lee", contacts.getEmailToNameMap().get("ann@example.com"));
		assertEquals("Jo Doe", contacts.getEmailToNameMap().get("jdoe@example.com"));

		// The same url read again after clearing leaves the address book empty, so only the first
		// read of a mail page adds its contacts.
		contacts.clearContacts();
		page.showHTML(html, url);
		assertTrue(contacts.getEmailToNameMap().isEmpty());
	}

	@Test
	public void drawerFolderLoadsItsUrlAndChecksItsRow() {
		signedIn();
		MailHomeActivity activity = start();

		tap(activity, "Inbox");

		ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
		// The "Inbox" entry opens the home url with the m_MailView form.
		assertEquals(mail.homeUrl(USER) + "?OpenDocument&Form=m_MailView", shadowOf(activity.webView).getLastLoadedUrl());
		assertEquals(position(drawer, "Inbox"), drawer.getCheckedItemPosition());
	}

	@Test
	public void backOnAFolderPageAsksToExit() {
		signedIn();
		MailHomeActivity activity = start();

		activity.onBackPressed();

		assertEquals("Do you really want to exit?", alertMessage());
	}

	@Test
	public void attachmentIsDownloadedRenewingAnExpiredSession() throws Exception {
		signedIn();
		MailHomeActivity activity = start();
		assertTrue(WebSession.getInstance(app).login(USER, PASSWORD, mail.server()));
		byte[] data = "quarterly numbers".getBytes("UTF-8");
		String url = mail.addFile(USER, "report.pdf", data, "application/pdf");
		// The server drops its sessions, so the download has to sign in again before it can fetch
		// the file.
		mail.forgetSessions();

		// Starts the download just as the web view would for an attachment link.
		shadowOf(activity.webView).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", data.length);
		idle();

		File saved = new File(WebmailUtils.getDownloadDir(app), "report.pdf");
		assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is posted for the finished download.
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void downloadsListNewestFirstAndRefresh() throws Exception {
		signedIn();
		File dir = WebmailUtils.getDownloadDir(app);
		File older = new File(dir, "older.txt");
		File newer = new File(dir, "newer.txt");
		older.createNewFile();
		newer.createNewFile();
		// Modification times of 1000000 and 2000000 ms put newer.txt first, because the list is
		// sorted newest first.
		older.setLastModified(1000000L);
		newer.setLastModified(2000000L);
		MailHomeActivity activity = start();

		tap(activity, "Downloads");
		FileBrowserFragment downloads = activity.downloadsFragment;
		assertEquals("newer.txt", downloads.getListAdapter().getItem(0));
		assertEquals("older.txt", downloads.getListAdapter().getItem(1));

		// A file created now is newer than both, and refreshMail must re-list the folder to show
		// it first.
		new File(dir, "newest.txt").createNewFile();
		activity.refreshMail();
		assertEquals("newest.txt", downloads.getListAdapter().getItem(0));
	}
}
