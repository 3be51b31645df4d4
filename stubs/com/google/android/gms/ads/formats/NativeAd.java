// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.formats): a loaded native ad, a
// plain placeholder (title, body, call to action, solid-colour icon and image). Shown in a
// NativeAdView it reports an impression, and clicks on its views reach the loader's AdListener.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final String headline, body, callToAction;
    final Image icon;
    private final List<Image> images;
    private AdListener listener;

    NativeAd(String adUnitId, String callToAction, int iconColor, int imageColor, AdListener listener) {
        this.headline = "Sample ad";
        this.body = "Placeholder ad for " + adUnitId;
        this.callToAction = callToAction;
        this.icon = new Image(new ColorDrawable(iconColor));
        this.images = Collections.singletonList(new Image(new ColorDrawable(imageColor)));
        this.listener = listener;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return new VideoController();
    }

    /** A destroyed ad reports nothing more. */
    public void destroy() {
        listener = null;
    }

    void recordImpression() {
        if (listener != null) {
            listener.onAdImpression();
        }
    }

    void performClick() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdOpened();
            listener.onAdLeftApplication();
        }
    }
}
