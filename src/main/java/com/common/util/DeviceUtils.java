package com.common.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class DeviceUtils {
    /** The device id (ANDROID_ID), or "unknown" when the system gives none. */
    public static String getUID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }

    /** The SIM's country, else the locale's, upper case. */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service or a SIM country, the default locale's country is used.
        String country = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(country)) country = Locale.getDefault().getCountry();
        // Locale.US keeps upper-casing independent of the device language, e.g. "us" always
        // becomes "US".
        return country.toUpperCase(Locale.US);
    }

    public static String getLanguage(Context context) {
        // The configuration locale's language code, as Locale.getLanguage gives it.
        return context.getResources().getConfiguration().locale.getLanguage();
    }
}
