/*
 * Ad listener that, after the base close handling, asks the owning activity to load the next
 * interstitial ad.
 */
package com.evvenix.activity;

import com.google.android.gms.ads.AdListener;

final class AdActionListener extends AdListener {

    AdActionListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void onAdClosed()
    {
        super.onAdClosed();
        activity.loadInterstitialAd();
    }

    final BaseActivity activity;
}
