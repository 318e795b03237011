package com.evvenix.activity;

final class MailHome2RefreshRunnable implements Runnable {

    MailHome2RefreshRunnable(MailHomeActivity mailhomeactivity2) {
        activity = mailhomeactivity2;
    }

    @Override
    public final void run()
    {
        // The downloads fragment may not exist yet, so it is refreshed only when present.
        if(activity.downloadsFragment != null)
            activity.downloadsFragment.refresh();
        // A null target is passed to loadMainContent, and then an ad is requested.
        activity.loadMainContent(null);
        activity.requestInterstitialAd();
    }

    final MailHomeActivity activity;
}
