package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.formats.NativeAd;
import com.bralerix.plugin.ad.AdController;

/**
 * The opening Google native ad over the lock screen, in the splash ad layouts.
 */
public class AdmobBrandInterstitialAcitivity extends AdmobInterstitialActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added before super.onCreate so the flag is already on the window when the inherited
        // frame sets its content.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View wrapAdView(NativeAd ad) {
        // Uses AdController's splash layout instead of the default native layout; a null view
        // still makes the base frame finish.
        return AdController.getInstance().wrapAdView(this, ad);
    }
}
