/*
 * Confirm-button handler for the exit dialog that finishes the stored context when it is an
 * Activity and otherwise ignores the click.
 */
package com.evvenix.webmail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {

	private final Context context;

	ExitDialogListener(WebmailUtils webmailUtils, Context context) {
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if(context instanceof Activity) {
			Activity activity = (Activity)context;
			activity.finish();
		}
	}
}
