package com.zalrara.pluto.controller;

import android.content.Context;

import com.bralerix.event.Tracker;

/**
 * Reports ad clicks and impressions of every network (type "AM", "FB" or "XM") as tracker events
 * "koala_ad" / "click" or "impression", carrying the unit id and the network type. Nothing is
 * reported before init.
 */
public class KoalaADAgent {

    private static Context sContext;

    public static void init(Context context) {
        // Keeps the application context, so no Activity is held.
        sContext = context.getApplicationContext();
    }

    public static void reportClickEvent(String unitId, String type) {
        report("click", unitId, type);
    }

    public static void reportImpression(String unitId, String type) {
        report("impression", unitId, type);
    }

    private static void report(String action, String unitId, String type) {
        if (sContext == null) {
            return;
        }
        Tracker.Extra extra = new Tracker.Extra();
        // A null unit id is sent as "". The type is passed on as given.
        extra.put("unit_id", unitId == null ? "" : unitId);
        extra.put("type", type);
        com.common.track.Tracker.onEvent(sContext, "koala_ad", action, extra);
    }
}
