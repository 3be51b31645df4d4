package com.common.track;

import android.content.Context;

import com.bralerix.event.Tracker.Extra;
import com.nordara.koala.AnalyticsService;

/**
 * Static face of the tracking: init at App start, then events by element (page) and action.
 * Calls before init are dropped.
 */
public class Tracker {

    public static void init(Context context, String appId, String appKey) {
        // The service is stored first and then handed to the event tracker, which later calls
        // fetch through TrackerCompat.getTracker().
        TrackerCompat.sService = new AnalyticsService(context, appId, appKey);
        com.bralerix.event.Tracker.getTracker(context, TrackerCompat.sService, null);
    }

    public static void onEvent(Context context, String element) {
        // With no action given, the action is "" and there is no extra.
        onEvent(context, element, "", null);
    }

    public static void onEvent(Context context, String element, String action) {
        onEvent(context, element, action, null);
    }

    public static void onEvent(Context context, String element, String action, Extra extra) {
        com.bralerix.event.Tracker t = TrackerCompat.getTracker();
        if (t != null) t.logEvent(context, element, action, "", extra);
    }

    /** A counted event: the action is "count". */
    public static void onCountEvent(Context context, String element, Extra extra) {
        onEvent(context, element, "count", extra);
    }

    public static void onEventRealTime(Context context, String element, String action, Extra extra) {
        com.bralerix.event.Tracker t = TrackerCompat.getTracker();
        // Goes through logEventRealTime instead of logEvent. The context is not passed on.
        if (t != null) t.logEventRealTime(element, action, "", extra);
    }
}
