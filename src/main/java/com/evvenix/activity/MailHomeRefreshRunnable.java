/*
 * Runnable that triggers the mail home activity's refreshMail when it is run.
 */
package com.evvenix.activity;

final class MailHomeRefreshRunnable implements Runnable {

    MailHomeRefreshRunnable(MailHomeActivity mailhomeactivity) {
        activity = mailhomeactivity;
    }

    @Override
    public final void run()
    {
        activity.refreshMail();
    }

    final MailHomeActivity activity;
}
