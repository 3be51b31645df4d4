// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): a placeholder app
// install ad (see NativeAd).
package com.google.android.gms.ads.formats;

import android.graphics.Color;

import com.google.android.gms.ads.AdListener;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public NativeAppInstallAd(String adUnitId, AdListener listener) {
        super(adUnitId, "Install", Color.rgb(56, 142, 60), Color.rgb(200, 230, 201), listener);
    }

    public Image getIcon() {
        return icon;
    }
}
