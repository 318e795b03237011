package com.evvenix.activity;

// Referenced classes of package com.evvenix.activity:
//            MailHomeActivity2

final class MailHome2RefreshRunnable implements Runnable {

    MailHome2RefreshRunnable(MailHomeActivity2 mailhomeactivity2) {
        activity = mailhomeactivity2;
    }

    @Override
    public final void run()
    {
        // The downloads fragment may not exist yet, so it is refreshed only when present.
        if(activity.downloadsFragment != null)
            activity.downloadsFragment.refresh();
        // A null target is passed to showWebViewContent, and then an ad is requested.
        activity.showWebViewContent(null);
        activity.requestInterstitialAd();
    }

    final MailHomeActivity2 activity;
}
