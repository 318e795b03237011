/*
 * Runnable that, when run, asks the mail home activity to load the main content for the target
 * string given at construction.
 */
package com.evvenix.activity;

final class MailHome2OpenRunnable implements Runnable {

    MailHome2OpenRunnable(MailHomeActivity mailhomeactivity2, String s) {
        activity = mailhomeactivity2;
        target = s;
    }

    @Override
    public final void run()
    {
        activity.loadMainContent(target);
    }

    final MailHomeActivity activity;
    private final String target;
}
