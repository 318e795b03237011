/*
 * Dialog button handler that cancels the dialog and, if a runnable was given, posts it to a new
 * Handler so it runs after the click handling returns.
 */
package com.evvenix.activity;

import android.content.DialogInterface;
import android.os.Handler;

final class NegativeDialogListener implements android.content.DialogInterface.OnClickListener {

    NegativeDialogListener(BaseActivity baseActivity, Runnable runnable) {
        activity = baseActivity;
        onDismiss = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        if(onDismiss != null)
        {
            // The Handler is tied to the looper of the thread running onClick.
            Handler handler = new Handler();
            handler.post(onDismiss);
        }
    }

    private final Runnable onDismiss;
    final BaseActivity activity;
}
