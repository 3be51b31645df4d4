package com.bralerix.datacollect.util;

import android.util.Log;

public class LogUtils {
    /** Verbose logging for a tag, switched on with "setprop log.tag.TAG VERBOSE". */
    public static boolean verbose(String tag) {
        return Log.isLoggable(tag.length() > 23 ? tag.substring(0, 23) : tag, Log.VERBOSE);
    }
}
