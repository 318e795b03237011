package com.evvenix.activity;

import com.google.android.gms.ads.a_2;

// Referenced classes of package com.evvenix.activity:
//            BaseActivity

final class AdActionListener extends a_2 {

    AdActionListener(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public final void c()
    {
        // Superclass handling runs first, then the activity is asked to load another interstitial
        // ad.
        super.c();
        activity.loadInterstitialAd();
    }

    final BaseActivity activity;
}
