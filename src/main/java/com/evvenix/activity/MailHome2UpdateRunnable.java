package com.evvenix.activity;

// Referenced classes of package com.evvenix.activity:
//            MailHomeActivity2

final class MailHome2UpdateRunnable implements Runnable {

    /**
     * Reads currentMailFolder when it runs, not when the runnable is created.
     */
    MailHome2UpdateRunnable(MailHomeActivity2 mailhomeactivity2) {
        activity = mailhomeactivity2;
    }

    @Override
    public final void run()
    {
        activity.highlightDrawerFolder(activity.currentMailFolder);
    }

    final MailHomeActivity2 activity;
}
