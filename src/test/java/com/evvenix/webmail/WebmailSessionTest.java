/*
 * Tests the webmail layer against the mail stub: WebSession login and cookies, WebmailClient
 * paging, the tasks that import address book contacts and parse contacts out of a message,
 * FolderLoader, and the three callbacks of LoginTask. Messages are added with one sender, one To
 * and one Cc recipient, so a test can check which names end up stored. Before each client fetch,
 * mail.forgetSessions() is called so the client has to log in again on its own.
 */
package com.evvenix.webmail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.evvenix.AppTestCase;
import com.evvenix.contacts.ImportContactsTask;
import com.evvenix.contacts.LoginTask;
import com.evvenix.contacts.ParseMailContactsTask;
import com.evvenix.crash.AppException;
import com.evvenix.database.ContactStore;
import com.evvenix.net.WebSession;
import com.evvenix.vo.ContactVO;
import com.evvenix.vo.MessageVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WebmailSessionTest extends AppTestCase {

	private WebSession session() {
		return WebSession.getInstance(app);
	}

	/**
	 * Alice sends to Bob with Carol on copy; returns the stub's URL for the new message.
	 */
	private String addMail(String folder, String subject, long time) {
		return mail.addMessage(USER, folder, contact("Alice", "alice@mail.example"), new ContactVO[] { contact("Bob", "bob@mail.example") },
				new ContactVO[] { contact("Carol", "carol@mail.example") }, subject, "body", new Date(time));
	}

	private WebmailClient client(String password) {
		return new WebmailClient(app, mail.server(), mail.homeUrl(USER), USER, password, app.getFilesDir());
	}

	@Test
	public void loginAcceptedFillsWebViewCookiesAndRefusedIsFalse() {
		signedIn();
		assertTrue(session().login(USER, PASSWORD, mail.server()));
		// An accepted login exposes a DomAuthSessId cookie for the WebView.
		assertTrue(session().getWebViewCookies().contains("DomAuthSessId="));
		assertFalse(session().login(USER, "wrong", mail.server()));
	}

	@Test
	public void fetchMessagesPagesLogsInAgainAndThrowsOnWrongPassword() {
		addMail("Inbox", "older", 1000000L);
		addMail("Inbox", "newer", 2000000L);
		addMail("Sent", "sent", 3000000L);
		mail.forgetSessions();

		// With arguments 2 and 1 a single message comes back, the older Inbox one; with 1 and 10
		// both Inbox messages do, and the Sent message is never included.
		MessageVO[] page = client(PASSWORD).fetchMessages("Inbox", 2, 1);
		assertEquals(1, page.length);
		assertEquals("Alice", page[0].getSender());
		assertEquals("older", page[0].getSubject());

		mail.forgetSessions();
		assertEquals(2, client(PASSWORD).fetchMessages("Inbox", 1, 10).length);

		mail.forgetSessions();
		// A wrong password surfaces as AppException rather than an empty result.
		assertThrows(AppException.class, () -> client("wrong").fetchMessages("Inbox", 1, 10));
	}

	@Test
	public void importContactsFillsStoreAndStoresDate() {
		signedIn();
		mail.addContact(USER, "Dan Eriksen", "dan@mail.example");
		mail.addContact(USER, "Erin Fox", "erin@mail.example");

		new ImportContactsTask(app).execute();
		idle();

		Map<String, String> saved = new ContactStore(app).getEmailToNameMap();
		assertEquals("Dan Eriksen", saved.get("dan@mail.example"));
		assertEquals("Erin Fox", saved.get("erin@mail.example"));
		// The import records a positive date in settings.contactsImportedDate.
		assertTrue(settings.contactsImportedDate > 0);
	}

	@Test
	public void parseMailContactsSavesFromToAndCc() {
		String url = addMail("Inbox", "hello", 1000000L);
		session().login(USER, PASSWORD, mail.server());

		// The task gets the raw body of the fetched message page, so the session is logged in
		// first.
		new ParseMailContactsTask(app, session().fetch(url).body.toString()).execute();
		idle();

		Map<String, String> saved = new ContactStore(app).getEmailToNameMap();
		assertEquals("Alice", saved.get("alice@mail.example"));
		assertEquals("Bob", saved.get("bob@mail.example"));
		assertEquals("Carol", saved.get("carol@mail.example"));
	}

	@Test
	public void folderLoaderHandsParsedMessagesToListener() throws Exception {
		addMail("Sent", "sent one", 1000000L);
		session().login(USER, PASSWORD, mail.server());
		final List<MessageVO[]> loaded = new ArrayList<MessageVO[]>();

		new FolderLoader(app, USER, mail.homeUrl(USER), PASSWORD, mail.server(), loaded::add).loadFolder("Sent", 10);
		// The listener is called off the test thread, so the test waits for the first delivered
		// page.
		await(() -> !loaded.isEmpty());

		assertEquals("sent one", loaded.get(0)[0].getSubject());
	}

	@Test
	public void loginTaskReachesTheCallbackOfEachResult() {
		final List<String> calls = new ArrayList<String>();
		LoginListener callback = new LoginListener() {
			public void onError(Exception exception) {
				calls.add("error");
			}

			public void onLoginSucceeded() {
				calls.add("accepted");
			}

			public void onLoginRefused() {
				calls.add("refused");
			}
		};
		String server = mail.server();
		// Three attempts: right password, wrong password, then right password after the stub is
		// stopped; the expected order maps each outcome to its own callback in start order.
		new LoginTask(app, USER, PASSWORD, server, callback).execute();
		new LoginTask(app, USER, "wrong", server, callback).execute();
		mail.stop();
		new LoginTask(app, USER, PASSWORD, server, callback).execute();
		idle();

		assertArrayEquals(new String[] { "accepted", "refused", "error" }, calls.toArray());
	}
}
