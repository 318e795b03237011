package com.evvenix.activity;

final class MailHomeUpdateRunnable implements Runnable {

    /**
     * Defers the activity's highlightCurrentFolder until the runnable runs.
     */
    MailHomeUpdateRunnable(MailHomeActivity mailhomeactivity) {
        activity = mailhomeactivity;
    }

    @Override
    public final void run()
    {
        activity.highlightCurrentFolder();
    }

    final MailHomeActivity activity;
}
