/*
 * Builds analytics events and hands them to AnalyticsService.onEvent through one shared Tracker
 * instance. The counter, package and real-time methods all fill an Extra, add the builder's info
 * through addExtraInfo, and then add the common keyboard language, time zone and time fields
 * before sending. onActivityStart records a start time in LIFE_TIME, and onActivityStop turns it
 * into a duration "t" for a page-view event. The three-argument getTracker must run before the
 * no-argument getTracker returns anything but null.
 */
package com.bralerix.event;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.nordara.koala.AnalyticsService;
import com.bralerix.datacollect.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Tracker {

    /**
     * volatile lets double-checked locking in getTracker publish a fully built instance to other
     * threads.
     */
    private volatile static Tracker sTracker = null;

    /**
     * Maps "activity_" plus the activity name to its start time from SystemClock.elapsedRealtime.
     */
    private final Map<String, Long> LIFE_TIME = new HashMap<>();

    private AnalyticsService mAnalytics;
    private ExtraInfoBuilder mExtraInfoBuilder;
    private String mKbLang = "null";
    private String mEditorPackageName;
    private static String sCurrentEnterSource = "";

    private Context mContext;

    private Tracker(Context context, AnalyticsService analytics, ExtraInfoBuilder extraInfoBuilder) {
        mAnalytics = analytics;
        // Stores the application context rather than the context passed in, so the singleton does
        // not keep a shorter-lived context.
        mContext = context.getApplicationContext();
        mExtraInfoBuilder = extraInfoBuilder;
    }

    /**
     * Only the arguments of the first call are used. Later calls return the existing instance and
     * ignore their arguments.
     */
    public static Tracker getTracker(Context context, AnalyticsService analytics, ExtraInfoBuilder extraInfoBuilder) {
        if (sTracker == null) {
            synchronized (Tracker.class) {
                if (sTracker == null) {
                    sTracker = new Tracker(context, analytics, extraInfoBuilder);
                }
            }
        }
        return sTracker;
    }

    /**
     * Returns null until the three-argument getTracker has run.
     */
    public static Tracker getTracker() {
        return sTracker;
    }

    /////////////////////////// Counter event with package ///////////////////////////

    public void logEventP(final Context context, final String page, final String request, final String param) {
        logEventP(context, page, request, param, null);
    }

    /**
     * When mEditorPackageName is null or empty, nothing is sent. Otherwise "p" is set to it,
     * replacing any "p" the caller gave.
     */
    public void logEventP(final Context context, final String page, final String request, final String param, Extra extra) {
        if (!TextUtils.isEmpty(mEditorPackageName)) {
            if (extra == null) {
                extra = newExtra();
            }
            extra.put("p", mEditorPackageName);
            logEvent(context, page, request, param, extra);
        }
    }

    /////////////////////////// Counter event ///////////////////////////

    public void logEvent(final Context context, final String page, final String request,
                         final String param, Extra extra) {

        if (extra == null) {
            extra = newExtra();
        }
        // A "source" the caller set is kept. The shared source is added only when one is missing
        // and the shared one is not empty.
        if (!extra.isContainsKey("source") && !TextUtils.isEmpty(sCurrentEnterSource)) {
            extra.put("source", sCurrentEnterSource);
        }

        //全局通用的Extra
        addExtraInfo(page, request, extra.bundle);
        // addCommonExtra runs after the builder, so kb_lang, kb_time_zone and kb_current_time
        // replace any values the builder gave for those keys.
        addCommonExtra(extra.bundle);

        mAnalytics.onEvent(page, request, param, extra.bundle);
    }

    /////////////////////////// Counter realtime event ///////////////////////////

    public void logEventRealTime(final String page, final String request, final String param, Extra extra) {
        if (extra == null) {
            extra = newExtra();
        }
        // Unlike logEvent, this needs no Context and adds no default "source". It always sets
        // "realtime_event" to "1".
        extra.put("realtime_event", "1");

        //全局通用的Extra
        addExtraInfo(page, request, extra.bundle);
        addCommonExtra(extra.bundle);

        mAnalytics.onEvent(page, request, param, extra.bundle);
    }

    /**
     * 添加公共字段
     * 键盘语言 + 时区 + 当前时间戳
     */
    private void addCommonExtra(Bundle b) {
        b.putString("kb_lang", mKbLang);
        // The raw offset leaves out daylight saving, and the conversion to hours truncates.
        // UTC+5:30, which is 19,800,000 ms, gives "5", and UTC-3:30 gives "-3".
        b.putString("kb_time_zone", String.valueOf(TimeUnit.HOURS.convert(TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS)));
        // Integer division gives whole seconds since the epoch.
        b.putString("kb_current_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    public static Extra newExtra() {
        return new Extra();
    }

    public static class Extra {
        /**
         * The send methods in Tracker read this field directly. put on an existing key replaces
         * its value.
         */
        private Bundle bundle = new Bundle();

        /**
         * Add extra info
         *
         * @param key   key
         * @param value value
         * @return Extra for chaining
         */
        public Extra put(final String key, final String value) {
            bundle.putString(key, value);
            return this;
        }

        public Bundle bundle() {
            return bundle;
        }

        public boolean isContainsKey(String key) {
            return bundle.containsKey(key);
        }

        @Override
        public String toString() {
            return "Extra{" +
                    "bundle=" + bundle +
                    '}';
        }
    }

    /////////////////////////// extra info ///////////////////////////

    /**
     * 添加额外信息
     */
    public Bundle addExtraInfo(final String page, final String request, Bundle bundle) {
        // A null bundle is replaced with a new one, and that bundle is returned so the caller can
        // use it.
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (mExtraInfoBuilder != null) {
            mExtraInfoBuilder.addExtraInfo(page, request, bundle);
        }
        return bundle;
    }


    /////////////////////////// Activity life cycle ///////////////////////////

    public void onActivityStart(Context context, String name) {
        // A second start before a stop replaces the earlier start time.
        LIFE_TIME.put("activity_" + name, SystemClock.elapsedRealtime());
    }


    public Bundle onActivityStop(Context context, String name, Extra extra, boolean realTime) {
        final String key = "activity_" + name;
        // time stays 0 when no start was recorded, and then "t" is left out. The entry is removed,
        // so a second stop gives no "t". A start at 10,000 ms and a stop at 12,500 ms give
        // t="2500".
        long time = 0;
        if (LIFE_TIME.containsKey(key)) {
            final long start = LIFE_TIME.get(key);
            time = SystemClock.elapsedRealtime() - start;
            LIFE_TIME.remove(key);
        }
        if (extra == null) {
            extra = newExtra();
        }
        if (time > 0) {
            extra.put("t", String.valueOf(time));
        }
        // A real-time stop sends request "activity_rt" through logEventRealTime. Otherwise it
        // sends "activity" through logEvent, which also adds the default source.
        if (realTime) {
            logEventRealTime(name, "activity_rt", "pv", extra);
        } else {
            logEvent(context, name, "activity", "pv", extra);
        }

        if (LogUtils.verbose("TRACK_PV"))
            Log.v("TRACK_PV", String.format("Activity[%1$s] time[%2$s]", name, String.valueOf(time)));

        // The returned bundle already holds the builder and common fields added while sending.
        return extra.bundle;
    }

    /**
     * Called with each event's page and request, and it may add keys to the bundle before common
     * fields are added.
     */
    public interface ExtraInfoBuilder {
        void addExtraInfo(String page, String request, Bundle b);
    }

}
