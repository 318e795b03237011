// Stand-in for the support library notification helper: Builder wraps android.app.Notification.Builder;
// at build() mContentIntent becomes the content intent and mNotification's flags are added.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {

	public static class Builder {

		public Notification mNotification = new Notification();
		public PendingIntent mContentIntent;

		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setProgress(int max, int progress, boolean indeterminate) {
			builder.setProgress(max, progress, indeterminate);
			return this;
		}

		public Notification build() {
			builder.setContentIntent(mContentIntent);
			Notification notification = builder.build();
			notification.flags |= mNotification.flags;
			return notification;
		}
	}
}
