package com.evvenix.activity;

final class MailHomeUpdateRunnable implements Runnable {

    /**
     * Defers the activity's shouldLoadInterstitial until the runnable runs.
     */
    MailHomeUpdateRunnable(MailHomeActivity mailhomeactivity) {
        activity = mailhomeactivity;
    }

    @Override
    public final void run()
    {
        activity.shouldLoadInterstitial();
    }

    final MailHomeActivity activity;
}
