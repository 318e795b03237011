/*
 * Tests local storage: settings held by AppConfig and its database, the upgrade of mail_config.db
 * from schema 3, contact search and saving in ContactStore, and the capped history of
 * NewEmailScanHistoryDao. Most tests write through one object and read back through a fresh
 * instance or after AppConfig.reinitialize. That way they check what was persisted rather than
 * what stayed in memory.
 */
package com.evvenix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.evvenix.AppTestCase;
import com.evvenix.vo.ContactVO;
import com.evvenix.vo.MessageVO;
import com.evvenix.webmail.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LocalDataTest extends AppTestCase {

	@Test
	public void settingIsReadBackAfterReinitializeAndSyncedOnce() {
		set("DEFAULT_FOLDER", "Sent");
		set("NEW_EMAIL_NOTIFICATION_SCHEDULER", "true");
		// Passing the scheduler key here is what keeps it out of the unsynced map below, while
		// DEFAULT_FOLDER, which is not passed, stays unsynced.
		settings.updateSettings(new String[] { "NEW_EMAIL_NOTIFICATION_SCHEDULER" });

		AppConfig.reinitialize(app);
		AppConfig config = AppConfig.getInstance(app);
		assertEquals("Sent", config.defaultFolder);
		assertTrue(config.newEmailNotificationEnabled);
		Map<String, String> unsynced = config.getUnsyncedProperties();
		assertEquals("Sent", unsynced.get("DEFAULT_FOLDER"));
		assertFalse(unsynced.containsKey("NEW_EMAIL_NOTIFICATION_SCHEDULER"));
	}

	@Test
	public void upgradeFromSchema3KeepsListedKeysAndGetsDefaults() {
		// Builds a version 3 database by hand, with the old mail_property table, so opening it
		// takes the app's upgrade path.
		app.deleteDatabase("mail_config.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("mail_config.db"), null);
		db.execSQL("create table mail_property (_key text not null, _val text)");
		// The rows mix keys that survive the upgrade, REST_USERNAME, which ends up replaced by a
		// default value, and OLD_KEY, which is dropped.
		String[][] rows = { { "USER_NAME", USER }, { "PASSWORD", PASSWORD }, { "SERVER", "mail.example" },
				{ "DEVICE_DTL_ID", "42" }, { "REST_USERNAME", "old" }, { "OLD_KEY", "x" } };
		for(String[] row : rows) {
			db.execSQL("insert into mail_property (_key, _val) values (?, ?)", row);
		}
		db.setVersion(3);
		db.close();

		AppConfig.reinitialize(app);
		AppConfig config = AppConfig.getInstance(app);
		assertEquals(USER, config.userName);
		assertEquals(PASSWORD, config.password);
		assertEquals("mail.example", config.serverHost);
		assertEquals("42", config.deviceDetailId);
		// No home URL row existed, so the field stays null.
		assertNull(config.webmailHomeUrl);
		assertEquals("YOUR_REST_USERNAME", config.restUsername);
		assertTrue(config.registerDeviceUrl.startsWith("https://"));
		assertEquals("/names.nsf?Login", config.loginActionUrl);
		assertFalse(config.getStoredSettings().containsKey("OLD_KEY"));
		// After the upgrade the file reports version 4.
		assertEquals(4, new MailConfigHelper(app).getReadableDatabase().getVersion());
	}

	@Test
	public void searchFillsFiveInThreePassesWithoutRepeats() {
		ContactStore store = new ContactStore(app);
		store.saveContacts(new ContactVO[] { contact("Ivan", "ivan@x.com"), contact("Ann Lee", "ann@x.com"),
				contact("Joan", "joan@x.com"), contact("Bob", "anna.b@x.com"), contact("Andy", "andy@x.com"),
				contact("Dan", "dan@x.com"), contact("Carl", "carl@x.com") });

		List<String> emails = new ArrayList<String>();
		// Trace for an: names starting with it give Andy and Ann Lee; emails add anna.b; Dan, Ivan
		// and Joan contain it, and only the first two of those fit into the five. Carl matches
		// nowhere.
		for(Object found : store.searchContactsStartWithName("an")) {
			emails.add(((ContactVO) found).getEmailAddress());
		}
		// names first, then emails, then substrings: by name within each pass
		assertEquals(Arrays.asList("andy@x.com", "ann@x.com", "anna.b@x.com", "dan@x.com", "ivan@x.com"), emails);
	}

	@Test
	public void saveUpdatesTheNameOfAContactWithTheSameEmail() {
		ContactStore store = new ContactStore(app);
		store.saveContactByEmail("Ann", "ann@x.com");
		// The same address in another case replaces the name of the existing row, and the comma is
		// removed, giving Lee Ann.
		store.saveContactByEmail("Lee, Ann", "ANN@x.com");
		// A null name is expected back as the empty string.
		store.saveContactByEmail(null, "bob@x.com");

		Map<String, String> contacts = store.getEmailToNameMap();
		assertEquals(2, contacts.size());
		assertEquals("Lee Ann", contacts.get("ann@x.com"));
		assertEquals("", contacts.get("bob@x.com"));
	}

	@Test
	public void scanHistoryDropsTheOldestPastThePageSize() {
		// The page size is static, so it is shrunk to 2 here and set back to 25 in finally.
		AppConfig.defaultPageSize = 2;
		try {
			NewEmailScanHistoryDao dao = new NewEmailScanHistoryDao(app);
			dao.saveMessages(new ArrayList<MessageVO>(Arrays.asList(message("newest"), message("middle"), message("oldest"))));
			dao.saveMessages(new ArrayList<MessageVO>(Collections.singletonList(message("next"))));

			List<String> subjects = new ArrayList<String>();
			for(MessageVO vo : dao.loadMessages()) {
				subjects.add(vo.getSubject());
			}
			// With a page size of 2, saving four messages leaves three: only oldest is gone, and
			// the rest come back in the order listed.
			assertEquals(Arrays.asList("middle", "newest", "next"), subjects);
		} finally {
			AppConfig.defaultPageSize = 25;
		}
	}

	/**
	 * Every message shares the sender and date, so only the subject tells them apart.
	 */
	private static MessageVO message(String subject) {
		MessageVO vo = new MessageVO();
		vo.setSender("ann@x.com");
		vo.setSubject(subject);
		vo.setDateTime("01/02/2024 10:00");
		return vo;
	}
}
