// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): a native ad. loadAd answers on
// the main looper with a plain placeholder ad (or fails when AdSettings.failNextLoad is set); a view
// registered for interaction reports an impression, and clicks on it reach the listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private View registered;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public static class Image {
        private final String url;
        private final int width, height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }
    }

    /** Shows a plain placeholder for the image: one solid colour (icons and covers differ). */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
        if (image != null && view != null) {
            view.setImageDrawable(new ColorDrawable(image.width == image.height ? Color.rgb(59, 89, 152) : Color.LTGRAY));
        }
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final int error = AdSettings.failNextLoad;
        AdSettings.failNextLoad = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = error == 0;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, new AdError(error, "No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return loaded ? "Sample ad" : null;
    }

    public String getAdBody() {
        return loaded ? "Placeholder ad for " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image("fb-placeholder://icon/" + placementId, 128, 128) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image("fb-placeholder://cover/" + placementId, 1200, 628) : null;
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registered = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        });
        if (listener != null) {
            // The impression is reported at once on registration here; the SDK reports it only
            // once the ad is shown on screen.
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }
}
