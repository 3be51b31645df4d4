package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.helper.ConfigHelper;

import org.json.JSONObject;

/** The "abtest" part of the fetched config (empty when none). */
public class ABTestConfig {
    private static final ABTestConfig sInstance = new ABTestConfig();
    public JSONObject abtest = new JSONObject();

    public static ABTestConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        JSONObject o = ConfigHelper.config(context).optJSONObject("abtest");
        abtest = o == null ? new JSONObject() : o;
    }
}
