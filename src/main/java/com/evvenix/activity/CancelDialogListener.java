/*
 * Dialog button handler that cancels the dialog and, if a runnable was given, posts it so it runs
 * after the click handling returns.
 */
package com.evvenix.activity;

import android.content.DialogInterface;
import android.os.Handler;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    CancelDialogListener(BaseActivity baseActivity, Runnable runnable) {
        activity = baseActivity;
        onDismiss = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        if(onDismiss != null)
        {
            // The new Handler uses the current thread's looper.
            Handler handler = new Handler();
            handler.post(onDismiss);
        }
    }

    private final Runnable onDismiss;
    final BaseActivity activity;
}
