package com.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceUtil {
    private static SharedPreferences sDefaultSharedPreference;
    private static final Object sLock = new Object();

    /**
     * Lazily creates one shared preferences instance under a lock; whichever context calls first
     * is the one used.
     */
    public static SharedPreferences getDefault(Context context) {
        synchronized (sLock) {
            if (sDefaultSharedPreference == null) {
                sDefaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
            }
        }
        // Read outside the lock, but the field is only set once and never cleared.
        return sDefaultSharedPreference;
    }
}
