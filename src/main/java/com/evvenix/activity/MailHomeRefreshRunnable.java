package com.evvenix.activity;

// Referenced classes of package com.evvenix.activity:
//            MailHomeActivity

final class MailHomeRefreshRunnable implements Runnable {

    /**
     * Posts a mail refresh on the activity.
     */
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
