// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): a placeholder content
// ad (see NativeAd).
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public NativeContentAd(String adUnitId, AdListener listener) {
        super(adUnitId, "Open", Color.rgb(25, 118, 210), Color.rgb(187, 222, 251), listener);
    }

    public Image getLogo() {
        return icon;
    }
}
