package com.common.util;

import android.util.Log;

/** Debug log that writes only while its switch is on (App turns it off). */
public class LOG {
    private static final String TAG = "ThemePlugin";
    /**
     * On by default: everything is logged until a Builder sets the switch to false.
     */
    private static boolean sLogSwitch = true;

    public static class Builder {
        public Builder setLogSwitch(boolean on) {
            sLogSwitch = on;
            return this;
        }
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into "null", which Log accepts.
        if (sLogSwitch) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (sLogSwitch) Log.e(TAG, String.valueOf(msg));
    }
}
