package com.bralerix.datacollect.sdk.config;

import android.content.Context;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.helper.ConfigHelper;

import java.util.HashMap;
import java.util.Map;

/** Core data: counts of records per data type, sent as a "system stat" event every core_interval. */
public class CoreDataConfig {
    private static final CoreDataConfig sInstance = new CoreDataConfig();
    public boolean core_switch = true;
    public long core_interval = 24 * 60 * 60 * 1000L;
    private final Map<String, Integer> mCounts = new HashMap<>();

    public static CoreDataConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        core_switch = ConfigHelper.config(context).optInt("core_switch", 1) == 1;
        core_interval = ConfigHelper.config(context).optLong("core_interval", core_interval);
    }

    public boolean isSend(Context context) {
        return core_switch;
    }

    public synchronized void count(String type) {
        Integer n = mCounts.get(type);
        mCounts.put(type, n == null ? 1 : n + 1);
    }

    /** The counts since the last flush, as "count_TYPE"; the counts restart. */
    public synchronized Bundle flushCoreCount() {
        Bundle b = new Bundle();
        for (Map.Entry<String, Integer> e : mCounts.entrySet()) b.putString("count_" + e.getKey(), e.getValue().toString());
        mCounts.clear();
        return b;
    }
}
