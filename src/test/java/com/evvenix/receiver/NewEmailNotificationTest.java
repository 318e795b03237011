/*
 * Tests the new mail check that NewEmailNotificationReceiver runs when its broadcast arrives, and
 * the NewEmailNotificationActivity that its notification opens. Messages are put in the mail
 * stub's Inbox, the broadcast is sent through check(), and the posted notifications are read back.
 * Repeated checks show that only messages not seen by an earlier check are counted and that other
 * folders are ignored. Other tests cover the date stored on refused credentials, the list rows and
 * click target, and a date that cannot be parsed.
 */
package com.evvenix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppTestCase;
import com.evvenix.R;
import com.evvenix.activity.MailHomeActivity;
import com.evvenix.activity.NewEmailNotificationActivity;
import com.evvenix.stub.WebmailServer;
import com.evvenix.vo.MessageVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewEmailNotificationTest extends AppTestCase {

	/**
	 * Parses the text with the stub's own date format so message times are fixed, and returns the
	 * message URL the stub gives back.
	 */
	private String inbox(String subject, String date) throws Exception {
		return mail.addMessage(USER, "Inbox", contact("Ann", "ann@example.com"), null, null, subject, "body",
				new SimpleDateFormat(WebmailServer.DATE_FORMAT).parse(date));
	}

	/** Sends the broadcast the alarm of scheduleNewEmailNotification sends; returns what was posted. */
	private List<Notification> check() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first means the returned list holds only what this check posted, so an empty
		// list means nothing new was found.
		manager.cancelAll();
		app.sendBroadcast(new Intent(app, NewEmailNotificationReceiver.class));
		idle();
		return shadowOf(manager).getAllNotifications();
	}

	private static String title(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	private NewEmailNotificationActivity screen(Intent intent) {
		return Robolectric.buildActivity(NewEmailNotificationActivity.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void checksNotifyOnlyNewInboxMessages() throws Exception {
		signedIn();
		inbox("First", "2024-03-05 09:30");
		inbox("Second", "2024-03-05 10:30");
		mail.addMessage(USER, "Sent", contact("Me", "me@example.com"), null, null, "Sent one", "body", new Date());

		// Two Inbox messages and one Sent message give a count of 2; an immediate second check
		// finds nothing new.
		assertEquals("2 new email(s)", title(check().get(0)));
		assertTrue(check().isEmpty());

		inbox("Third", "2024-03-06 08:00");
		List<Notification> third = check();
		assertEquals("1 new email(s)", title(third.get(0)));
		// The notification text joins the sender name and subject with a spaced dash.
		assertEquals("Ann - Third", third.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void wrongCredentialsStoreDateAndNotifyNothing() throws Exception {
		signedIn();
		set("PASSWORD", "wrong");
		// With the password wrong, the check stores a positive date in
		// settings.invalidCredentialsDate and posts nothing.
		inbox("First", "2024-03-05 09:30");

		assertTrue(check().isEmpty());
		assertTrue(settings.invalidCredentialsDate > 0);
	}

	@Test
	public void notificationOpensListAndChosenMessage() throws Exception {
		signedIn();
		String url = inbox("First", "2024-03-05 09:30");
		// The intent saved in the notification's PendingIntent opens the list screen as a tap
		// would.
		Intent content = shadowOf(check().get(0).contentIntent).getSavedIntent();

		NewEmailNotificationActivity activity = screen(content);
		ListView list = (ListView) activity.findViewById(R.id.list_new_emails);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ann", text(row, R.id.txt_sender));
		assertEquals("First", text(row, R.id.txt_subject));
		// 09:30 on 2024-03-05 is expected as Mar 05, 09:30 AM.
		assertEquals("Mar 05, 09:30 AM", text(row, R.id.txt_datetime));

		shadowOf(list).performItemClick(0);
		Intent next = nextStarted(activity);
		assertEquals(MailHomeActivity.class.getName(), next.getComponent().getClassName());
		// LOAD_NEW_EMAIL is passed as the string true, and NEW_EMAIL_URL carries the URL the stub
		// returned for the message.
		assertEquals("true", next.getStringExtra("LOAD_NEW_EMAIL"));
		assertEquals(url, next.getStringExtra("NEW_EMAIL_URL"));
	}

	@Test
	public void badDateStaysAsItCame() {
		MessageVO vo = new MessageVO();
		vo.setDateTime("yesterday");
		vo.setDateTimeFormat(WebmailServer.DATE_FORMAT);
		ArrayList<MessageVO> messages = new ArrayList<MessageVO>();
		messages.add(vo);

		NewEmailNotificationActivity activity = screen(new Intent(app, NewEmailNotificationActivity.class)
				.putExtra(NewEmailNotificationActivity.EXTRA_MESSAGES, messages));
		ListView list = (ListView) activity.findViewById(R.id.list_new_emails);

		// A date that does not match the format is shown unchanged.
		assertEquals("yesterday", text(list.getAdapter().getView(0, null, list), R.id.txt_datetime));
	}
}
