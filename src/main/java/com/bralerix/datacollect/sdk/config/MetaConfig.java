package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.helper.ConfigHelper;

public class MetaConfig {
    private static final MetaConfig sInstance = new MetaConfig();
    public boolean meta_switch = true;

    public static MetaConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        meta_switch = ConfigHelper.config(context).optInt("meta_switch", 1) == 1;
    }

    public boolean isSend(Context context) {
        return meta_switch;
    }
}
