// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): the frame that shows a
// native content ad (see NativeAdView).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        addAsset(view);
    }
}
