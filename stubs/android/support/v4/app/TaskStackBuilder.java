// Stand-in for the support library task stack builder: wraps android.app.TaskStackBuilder; b() gives an
// updatable, immutable pending intent for the stack.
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

	public PendingIntent b() {
		return stack.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
