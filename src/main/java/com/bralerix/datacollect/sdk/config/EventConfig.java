package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.helper.ConfigHelper;
import com.bralerix.datacollect.sdk.object.AgentData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/** Operate events: switch, upload interval, daily limit and oid sampling (per mille). */
public class EventConfig {
    private static final EventConfig sInstance = new EventConfig();
    public boolean event_switch = true;
    public long event_interval = 60 * 60 * 1000L;
    public int event_size_threshold = 5000;
    public Set<String> event_oid_in = new HashSet<>();
    public Set<String> event_oid_out = new HashSet<>();
    public Map<String, Integer> event_oid_sampling = new HashMap<>();

    public static EventConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        JSONObject c = ConfigHelper.config(context);
        event_switch = c.optInt("event_switch", 1) == 1;
        event_interval = c.optLong("event_interval", 60 * 60 * 1000L);
        event_size_threshold = c.optInt("event_size_threshold", 5000);
        event_oid_in = set(c.optJSONArray("event_oid_in"));
        event_oid_out = set(c.optJSONArray("event_oid_out"));
        Map<String, Integer> sampling = new HashMap<>();
        JSONObject s = c.optJSONObject("event_oid_sampling");
        for (Iterator<String> it = s == null ? null : s.keys(); it != null && it.hasNext(); ) {
            String k = it.next();
            sampling.put(k, s.optInt(k));
        }
        event_oid_sampling = sampling;
    }

    static Set<String> set(JSONArray a) {
        Set<String> set = new HashSet<>();
        for (int i = 0; a != null && i < a.length(); i++) set.add(a.optString(i));
        return set;
    }

    /** Switch on and today's events below the daily limit. */
    public boolean isSend(Context context) {
        return event_switch && AgentData.getDayeventdatatotal() < event_size_threshold;
    }
}
