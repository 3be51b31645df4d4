package com.zalrara.pluto.util;

import android.os.Handler;
import android.os.Looper;

import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;

/**
 * Tells a request listener the outcome of a load, always on the main thread, whichever thread
 * the load finished on.
 */
public class KoalaNotification {

    /**
     * Bound to the main looper, so every posted runnable runs on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void notifyAdLoaded(final NativeAdListener.RequestAdListener listener, final NativeAd nativeAd) {
        if (listener != null) {
            // Always posted, even from the main thread, so the listener runs later and never
            // inside the caller. A null listener gets nothing.
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(nativeAd);
                }
            });
        }
    }

    public static void notifyAdLoadFailed(final NativeAdListener.RequestAdListener listener, final String reason, final int errorCode) {
        if (listener != null) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(reason, errorCode);
                }
            });
        }
    }
}
