package com.common.track;

import com.nordara.koala.AnalyticsService;

/** Access to the objects that Tracker.init built; null before init. */
public class TrackerCompat {

    /**
     * Package-private, so it is set only from this package, by Tracker.init.
     */
    static AnalyticsService sService;

    public static AnalyticsService getAnalyticsService() {
        return sService;
    }

    public static com.bralerix.event.Tracker getTracker() {
        return com.bralerix.event.Tracker.getTracker();
    }
}
