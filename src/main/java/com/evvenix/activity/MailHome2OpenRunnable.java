package com.evvenix.activity;

// Referenced classes of package com.evvenix.activity:
//            MailHomeActivity2

final class MailHome2OpenRunnable implements Runnable {

    /**
     * Shows target in the activity's web view when the runnable runs.
     */
    MailHome2OpenRunnable(MailHomeActivity2 mailhomeactivity2, String s) {
        activity = mailhomeactivity2;
        target = s;
    }

    @Override
    public final void run()
    {
        activity.showWebViewContent(target);
    }

    final MailHomeActivity2 activity;
    private final String target;
}
