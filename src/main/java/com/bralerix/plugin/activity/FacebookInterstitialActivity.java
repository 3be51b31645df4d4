package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.manager.AdManager;

/**
 * Full-screen frame for the Facebook native ad of the AdManager unit given as the "facebook" extra;
 * the unit's listener is told when it closes. Finishes at once when the ad is not loaded.
 */
public class FacebookInterstitialActivity extends BaseActivity {
    private Ad mAd;
    private NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, and both lookups below then run with that key.
        int adUnit = getIntent().getIntExtra("facebook", -1);
        // Kept even when the ad turns out unloaded, so onDestroy still tells the unit's listener
        // after the early finish.
        mAd = AdManager.mAdMap.get(adUnit);
        mNativeAd = AdManager.getInstance().getFbAd(adUnit);
        if (mNativeAd == null || !mNativeAd.isAdLoaded()) {
            finish();
            return;
        }
        setContentView(R.layout.ads_facebook_interstitial);
        ((TextView) findViewById(R.id.nativeAdTitle)).setText(mNativeAd.getAdTitle());
        ((TextView) findViewById(R.id.nativeAdBody)).setText(mNativeAd.getAdBody());
        ((TextView) findViewById(R.id.nativeAdCallToAction)).setText(mNativeAd.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), (ImageView) findViewById(R.id.nativeAdIcon));
        ((MediaView) findViewById(R.id.nativeAdMedia)).setNativeAd(mNativeAd);
        // Only the call-to-action view is registered with the ad; the title, body and icon are
        // plain views.
        mNativeAd.registerViewForInteraction(findViewById(R.id.nativeAdCallToAction));
        findViewById(R.id.ads_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mNativeAd != null) {
            mNativeAd.unregisterView();
        }
        // Runs on every destroy, the early finish included, so the unit's listener hears
        // onAdClosed even when nothing showed.
        if (mAd != null && mAd.getAdListener() != null) {
            mAd.getAdListener().onAdClosed();
        }
    }
}
