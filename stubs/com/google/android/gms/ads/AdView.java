// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a banner view. loadAd answers
// on the main looper (see AdRequest.failNextLoad) and shows a plain placeholder banner; a click on it
// reports click, open and leave-application.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.SMART_BANNER;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // This loads even with no ad unit id set, where the SDK throws IllegalStateException.
        AdRequest.answer(error -> {
            if (error != 0) {
                if (listener != null) {
                    listener.onAdFailedToLoad(error);
                }
                return;
            }
            removeAllViews();
            TextView banner = new TextView(getContext());
            banner.setText("Sample ad " + adUnitId);
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(Color.rgb(255, 224, 130));
            banner.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                    listener.onAdOpened();
                    listener.onAdLeftApplication();
                }
            });
            addView(banner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adSize.getHeightInPixels(getContext())));
            if (listener != null) {
                listener.onAdLoaded();
                listener.onAdImpression();
            }
        });
    }
}
