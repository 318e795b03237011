/*
 * Runnable that, when run, asks the mail home activity to load the main content for the target
 * string given at construction.
 */
package com.evvenix.activity;

final class MailHomeOpenRunnable implements Runnable {

    MailHomeOpenRunnable(MailHomeActivity mailhomeactivity, String s) {
        activity = mailhomeactivity;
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
