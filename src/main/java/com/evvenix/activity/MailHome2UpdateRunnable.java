/*
 * Runnable that makes the mail home activity highlight its current folder when it is run.
 */
package com.evvenix.activity;

final class MailHome2UpdateRunnable implements Runnable {

    MailHome2UpdateRunnable(MailHomeActivity mailhomeactivity2) {
        activity = mailhomeactivity2;
    }

    @Override
    public final void run()
    {
        activity.highlightCurrentFolder();
    }

    final MailHomeActivity activity;
}
