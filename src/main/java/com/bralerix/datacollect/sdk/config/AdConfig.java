package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.helper.ConfigHelper;

import org.json.JSONObject;

/** The "ad" part of the fetched config (empty when none). */
public class AdConfig {
    private static final AdConfig sInstance = new AdConfig();
    public JSONObject ad = new JSONObject();

    public static AdConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        JSONObject o = ConfigHelper.config(context).optJSONObject("ad");
        ad = o == null ? new JSONObject() : o;
    }
}
