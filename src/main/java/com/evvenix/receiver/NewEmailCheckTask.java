package com.evvenix.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evvenix.R;
import com.evvenix.activity.NewEmailNotificationActivity;
import com.evvenix.crash.AppException;
import com.evvenix.database.NewEmailScanHistoryDao;
import com.evvenix.vo.MessageVO;
import com.evvenix.webmail.AppConfig;
import com.evvenix.webmail.WebmailClient;
import com.evvenix.webmail.WebmailUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the Inbox with the stored credentials, keeps the messages not seen in an earlier scan
 * and posts one notification for them, which opens NewEmailNotificationActivity. Refused
 * credentials store the date, so WebmailClient does not log in again with them.
 */
final class NewEmailCheckTask extends AsyncTask<Object, Integer, ArrayList<MessageVO>> {

	static final int NOTIFICATION_ID = 1;
	private static final String TAG = NewEmailCheckTask.class.getName();

	private final Context context;
	private final BroadcastReceiver.PendingResult pendingResult;

	NewEmailCheckTask(Context context, BroadcastReceiver.PendingResult pendingResult) {
		this.context = context;
		this.pendingResult = pendingResult;
	}

	private static String keyOf(MessageVO vo) {
		return vo.getSender() + "|" + vo.getSubject() + "|" + vo.getDateTime();
	}

	@Override
	protected final ArrayList<MessageVO> doInBackground(Object... params) {
		ArrayList<MessageVO> newMessages = new ArrayList<MessageVO>();
		AppConfig settings = AppConfig.getInstance(context);
		if(WebmailUtils.isBlank(settings.userName) || WebmailUtils.isBlank(settings.password)
				|| WebmailUtils.isBlank(settings.serverHost) || WebmailUtils.isBlank(settings.webmailHomeUrl)) {
			return newMessages;
		}
		try {
			MessageVO[] messages = new WebmailClient(context, WebmailUtils.normalizeUrl(settings.serverHost),
					settings.webmailHomeUrl, settings.userName, settings.password, context.getFilesDir())
					.fetchMessages("Inbox", 1, AppConfig.defaultPageSize);

			NewEmailScanHistoryDao history = new NewEmailScanHistoryDao(context);
			List<String> seen = new ArrayList<String>();
			for(MessageVO vo : history.loadMessages()) {
				seen.add(keyOf(vo));
			}
			if(messages != null) {
				for(MessageVO vo : messages) {
					if(!seen.contains(keyOf(vo))) {
						newMessages.add(vo);
					}
				}
			}
			history.saveMessages(new ArrayList<MessageVO>(newMessages));
		} catch(Exception e) {
			if(e instanceof AppException) {
				settings.updateSetting("INVALID_CREDENTIALS_FOUND_DATE_WHILE_CHECKING_FOR_NEW_EMAILS", "" + System.currentTimeMillis());
			}
			Log.e(TAG, "error while checking for new emails", e);
		}
		return newMessages;
	}

	@Override
	protected final void onPostExecute(ArrayList<MessageVO> newMessages) {
		if(!newMessages.isEmpty()) {
			Intent intent = new Intent(context, NewEmailNotificationActivity.class);
			intent.putExtra(NewEmailNotificationActivity.EXTRA_MESSAGES, newMessages);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			MessageVO first = newMessages.get(0);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.drawable.ic_notification);
			builder.setContentTitle(newMessages.size() + " new email(s)");
			builder.setContentText(first.getSender() + " - " + first.getSubject());
			builder.mContentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(NOTIFICATION_ID, builder.build());
		}
		if(pendingResult != null) {
			pendingResult.finish();
		}
	}
}
