// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): the frame that shows a
// native app install ad (see NativeAdView).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        addAsset(view);
    }
}
