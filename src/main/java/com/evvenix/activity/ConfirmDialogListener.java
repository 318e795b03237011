/*
 * Dialog button handler that cancels the dialog and then, only when a runnable was supplied, posts
 * that runnable to a new Handler so it runs after the click returns.
 */
package com.evvenix.activity;

import android.content.DialogInterface;
import android.os.Handler;

final class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener {

    ConfirmDialogListener(BaseActivity baseactivity, Runnable onDismiss) {
        activity = baseactivity;
        this.onDismiss = onDismiss;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        if(onDismiss != null)
        {
            Handler handler = new Handler();
            handler.post(onDismiss);
        }
    }

    private final Runnable onDismiss;
    final BaseActivity activity;
}
