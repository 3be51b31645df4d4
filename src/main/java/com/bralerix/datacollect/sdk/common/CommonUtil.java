package com.bralerix.datacollect.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.bralerix.datacollect.util.LogUtils;

/** Preferences of the agent ("koala_agent"), network state and logging. */
public class CommonUtil {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("koala_agent", Context.MODE_PRIVATE);
    }

    public static boolean verbose(String tag) {
        return LogUtils.verbose(tag);
    }

    public static void printLog(String tag, String msg) {
        if (verbose(tag)) Log.v(tag, msg);
    }

    public static void saveBoolean(Context context, boolean value, String key) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLastPostTime(Context context, String type, long def) {
        return prefs(context).getLong("last_post_" + type, def);
    }

    public static void saveLastPostTime(Context context, String type, long time) {
        prefs(context).edit().putLong("last_post_" + type, time).apply();
    }

    /** ConnectivityManager.TYPE_* of the connected network, or -1 when none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() ? ni.getType() : -1;
    }
}
