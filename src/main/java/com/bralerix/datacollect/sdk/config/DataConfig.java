package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.helper.ConfigHelper;

/** Global switch for all collection. */
public class DataConfig {
    private static final DataConfig sInstance = new DataConfig();
    public boolean dataSwitch = true;

    public static DataConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        dataSwitch = ConfigHelper.config(context).optInt("data_switch", 1) == 1;
    }

    public boolean isSend(Context context) {
        return dataSwitch;
    }
}
