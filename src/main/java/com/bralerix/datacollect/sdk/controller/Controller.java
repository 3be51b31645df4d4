package com.bralerix.datacollect.sdk.controller;

import android.content.Context;
import android.os.Looper;

import com.bralerix.datacollect.sdk.config.ConfigConstants;
import com.bralerix.datacollect.sdk.config.CoreDataConfig;
import com.bralerix.datacollect.sdk.helper.FileHelper;
import com.bralerix.datacollect.sdk.helper.ThreadHelper;
import com.bralerix.datacollect.sdk.helper.WordHelper;
import com.bralerix.datacollect.sdk.object.AgentData;
import com.bralerix.datacollect.util.Request;

/**
 * Where records go: saved to the type's file for a later upload, or posted now. A failed post
 * keeps the record in the file ("operate_realtime" under "operate"). Each record counts to the
 * day's total of its type.
 */
public class Controller {

    private static String count(String type) {
        String base = type.replace("_realtime", "");
        AgentData.addDayTotal(base);
        CoreDataConfig.getInstance().count(base);
        return base;
    }

    public static void saveAsync(final Context context, final String type, final String data) {
        count(type);
        ThreadHelper.fileCall(() -> FileHelper.append(context, type, data));
    }

    /** Posts at once; called on the main thread, the post runs on the agent's thread. */
    public static void post(final Context context, final String type, final String data) {
        final String base = count(type);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadHelper.fileCall(() -> send(context, base, type, data));
        } else {
            send(context, base, type, data);
        }
    }

    public static void postAsync(final Context context, final String type, final String data) {
        final String base = count(type);
        ThreadHelper.fileCall(() -> send(context, base, type, data));
    }

    private static void send(Context context, String base, String type, String data) {
        if (post(type, data, null, false) != 200) FileHelper.append(context, base, data);
    }

    private static int post(String type, String data, byte[] raw, boolean debug) {
        if (data == null) return 200;
        try {
            return Request.post(ConfigConstants.uploadUrl(type), new Request.Params().add("app_key", AgentData.APP_KEY)
                    .add("debug", debug ? "1" : "0"), WordHelper.withRaw(data, raw).getBytes("UTF-8"));
        } catch (Exception e) {
            return -1;
        }
    }

    /** Debug mode: straight to the server, nothing kept. */
    public static void postDebug(String type, String data, byte[] raw) {
        post(type, data, raw, true);
    }

    public static void postDebugAsync(final String type, final String data, final byte[] raw) {
        ThreadHelper.fileCall(() -> postDebug(type, data, raw));
    }
}
