// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): its logger, over android.util.Log.
package com.xinmei.adsdk.utils;

public class Log {
    private static final String TAG = "adsdk";

    public static boolean isLoggable() {
        return android.util.Log.isLoggable(TAG, android.util.Log.DEBUG);
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
