package com.evvenix.activity;

final class MailHome2LoadRunnable implements Runnable {

    /**
     * Posted so the toggle's syncState() runs later on the activity's looper.
     */
    MailHome2LoadRunnable(MailHomeActivity mailhomeactivity2) {
        activity = mailhomeactivity2;
    }

    @Override
    public final void run()
    {
        activity.drawerToggle.syncState();
    }

    final MailHomeActivity activity;
}
