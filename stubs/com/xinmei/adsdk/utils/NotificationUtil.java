// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): tells list listeners the outcome on the main
// thread.
package com.xinmei.adsdk.utils;

import android.os.Handler;
import android.os.Looper;

import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;

import java.util.List;

public class NotificationUtil {
    public static void notifyAdListLoaded(final NativeAdListener.RequestAdListListener listener, final List<NativeAd> ads) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(ads);
                }
            });
        }
    }

    public static void notifyAdListFailedtoLoad(final NativeAdListener.RequestAdListListener listener, final String reason, final int code) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(reason, code);
                }
            });
        }
    }
}
