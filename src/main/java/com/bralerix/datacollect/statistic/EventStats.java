package com.bralerix.datacollect.statistic;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts events between two meta records. */
public class EventStats {

    private final AtomicInteger mCount = new AtomicInteger();

    public void count() {
        mCount.incrementAndGet();
    }

    /** A copy of ext plus "event_count" since the last collect; the counter restarts at 0. */
    public Bundle collect(Bundle ext) {
        Bundle b = ext == null ? new Bundle() : new Bundle(ext);
        b.putString("event_count", String.valueOf(mCount.getAndSet(0)));
        return b;
    }
}
