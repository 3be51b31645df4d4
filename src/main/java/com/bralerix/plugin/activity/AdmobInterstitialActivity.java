package com.bralerix.plugin.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAd;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.manager.AdManager;

/**
 * Full-screen frame for a Google native ad: the theme-apply ad cached in AdManager under the unit
 * given as EXTRA_KEY_NATIVE_AD_ID (consumed here), else the opening ad of AdmobNativeAdLoader.
 * Finishes at once when there is no ad.
 */
public class AdmobInterstitialActivity extends BaseActivity {
    public static final String EXTRA_KEY_NATIVE_AD_ID = "EXTRA_KEY_NATIVE_AD_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_interstitial);
        // A null view means there was no ad to show, so the screen finishes before the close
        // button is wired.
        View adView = wrapAdView(getNativeAd());
        if (adView == null) {
            finish();
            return;
        }
        ((ViewGroup) findViewById(R.id.ads_container)).addView(adView);
        findViewById(R.id.ads_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected NativeAd getNativeAd() {
        // Unit ordinals start at 0, so -1 (no extra) is what selects the opening ad instead of a
        // cached unit ad.
        int adUnit = getIntent().getIntExtra(EXTRA_KEY_NATIVE_AD_ID, -1);
        return adUnit >= 0 ? AdManager.getInstance().consumeCachedNativeAd(adUnit)
                : AdmobNativeAdLoader.getInstance().getNativeAd();
    }

    protected View wrapAdView(NativeAd ad) {
        // Inflated with no parent; the wrapped view is added to ads_container afterwards in
        // onCreate.
        return AdmobNativeAdLoader.wrapAdView(this, ad, getLayoutInflater().inflate(R.layout.ads_native_ad, null));
    }
}
