package com.evvenix.activity;

// Referenced classes of package com.evvenix.activity:
//            MailHomeActivity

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
