// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads): an interstitial. loadAd answers
// on the main looper (see AdRequest.failNextLoad); show() uses the loaded ad up: the placeholder is
// opened and dismissed at once (onAdOpened, then onAdClosed, on the main looper).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loading, loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * This loads even with no ad unit id set, where the SDK throws IllegalStateException.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdRequest.answer(error -> {
            loading = false;
            loaded = error == 0;
            if (listener != null) {
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
