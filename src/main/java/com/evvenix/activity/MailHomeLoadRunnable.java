package com.evvenix.activity;

final class MailHomeLoadRunnable implements Runnable {

    /**
     * Posted so the toggle's syncState() runs later on the activity's looper.
     */
    MailHomeLoadRunnable(MailHomeActivity mailhomeactivity) {
        activity = mailhomeactivity;
    }

    @Override
    public final void run()
    {
        activity.drawerToggle.syncState();
    }

    final MailHomeActivity activity;
}
