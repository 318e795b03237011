// Stand-in for the support library task stack builder: wraps android.app.TaskStackBuilder.
package android.support.v4.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {

	private final android.app.TaskStackBuilder stack;

	private TaskStackBuilder(android.app.TaskStackBuilder stack) {
		this.stack = stack;
	}

	public static TaskStackBuilder create(Context context) {
		return new TaskStackBuilder(android.app.TaskStackBuilder.create(context));
	}

	public TaskStackBuilder addParentStack(Class<?> activityClass) {
		stack.addParentStack(activityClass);
		return this;
	}

	public TaskStackBuilder addNextIntent(Intent intent) {
		stack.addNextIntent(intent);
		return this;
	}

	public PendingIntent getPendingIntent(int requestCode, int flags) {
		return stack.getPendingIntent(requestCode, flags);
	}
}
