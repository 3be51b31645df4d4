package com.bralerix.datacollect.sdk.object;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralerix.datacollect.sdk.common.CommonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** App identity, fetch state, and the day's record totals and overflow flags (reset each day). */
public class AgentData {

    public static String APP_ID = "";
    public static String APP_KEY = "";
    /** Extra JSON sent with each meta record, if set. */
    public static String extendJson;
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static String errorStackToString(Throwable ex) {
        StringWriter w = new StringWriter();
        ex.printStackTrace(new PrintWriter(w));
        return w.toString();
    }

    /** Files are posted only with a network. */
    public static boolean canSend(Context context, String type) {
        return CommonUtil.getNetworkType(context) >= 0;
    }

    public static boolean isLastFetchConfigSuccess(Context context) {
        return CommonUtil.prefs(context).getBoolean("config_ok", false);
    }

    public static void setLastFetchConfigSuccess(Context context, boolean ok) {
        CommonUtil.saveBoolean(context, ok, "config_ok");
    }

    public static boolean isDataEventoverflow() {
        return day().getBoolean("DAY_EVENT_OVER_FLOW", false);
    }

    public static boolean isDataWordoverflow() {
        return day().getBoolean("DAY_WORD_OVER_FLOW", false);
    }

    public static long getDayeventdatatotal() {
        return day().getLong("day_total_operate", 0);
    }

    public static long getDayworddatatotal() {
        return day().getLong("day_total_word", 0);
    }

    public static synchronized void addDayTotal(String type) {
        SharedPreferences p = day();
        p.edit().putLong("day_total_" + type, p.getLong("day_total_" + type, 0) + 1).apply();
    }

    private static synchronized SharedPreferences day() {
        SharedPreferences p = CommonUtil.prefs(sContext);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(p.getString("day", null))) {
            p.edit().putString("day", today).remove("day_total_operate").remove("day_total_word")
                    .remove("DAY_EVENT_OVER_FLOW").remove("DAY_WORD_OVER_FLOW").apply();
        }
        return p;
    }
}
