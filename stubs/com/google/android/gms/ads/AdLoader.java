// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): a native ad loader. loadAd
// answers on the main looper (see AdRequest.failNextLoad) with a placeholder app install ad, or a
// content ad when only a content listener is set.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
    private final Builder b;

    private AdLoader(Builder b) {
        this.b = b;
    }

    public void loadAd(AdRequest request) {
        AdRequest.answer(error -> {
            if (error != 0) {
                if (b.listener != null) {
                    b.listener.onAdFailedToLoad(error);
                }
            } else if (b.installListener != null) {
                b.installListener.onAppInstallAdLoaded(new NativeAppInstallAd(b.adUnitId, b.listener));
            } else if (b.contentListener != null) {
                b.contentListener.onContentAdLoaded(new NativeContentAd(b.adUnitId, b.listener));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener l) {
            installListener = l;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener l) {
            contentListener = l;
            return this;
        }

        public Builder withAdListener(AdListener l) {
            listener = l;
            return this;
        }

        /** Placeholder ads come with one image and no video, whatever the options. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
