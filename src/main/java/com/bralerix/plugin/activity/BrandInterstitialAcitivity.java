package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * The locker's Facebook interstitial: the same frame, shown over the lock screen.
 */
public class BrandInterstitialAcitivity extends FacebookInterstitialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so the flag is in place before the ad content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
    }
}
