// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): device facts sent with ad requests.
package com.xinmei.adsdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class Util {
    public static String getManufacturerName() {
        return Build.MANUFACTURER;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** No Google Play services here: the Android id stands in for the advertising id. */
    public static String getGaid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
