// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): the frame that shows a
// native ad. setNativeAd records an impression and makes the registered asset views clickable.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashSet;
import java.util.Set;

public class NativeAdView extends FrameLayout {
    private final Set<View> assets = new LinkedHashSet<>();

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void addAsset(View view) {
        if (view != null) {
            // Views are never removed, so a view replaced by a later setter stays clickable.
            assets.add(view);
        }
    }

    public void setHeadlineView(View view) {
        addAsset(view);
    }

    public void setBodyView(View view) {
        addAsset(view);
    }

    public void setCallToActionView(View view) {
        addAsset(view);
    }

    public void setImageView(View view) {
        addAsset(view);
    }

    public void setMediaView(MediaView view) {
        addAsset(view);
    }

    public void setNativeAd(final NativeAd ad) {
        for (View view : assets) {
            view.setOnClickListener(v -> ad.performClick());
        }
        ad.recordImpression();
    }
}
