package com.bralerix.datacollect.sdk.config;

import android.content.Context;

import com.bralerix.datacollect.sdk.helper.ConfigHelper;

public class ErrorConfig {
    private static final ErrorConfig sInstance = new ErrorConfig();
    public boolean error_switch = true;

    public static ErrorConfig getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        error_switch = ConfigHelper.config(context).optInt("error_switch", 1) == 1;
    }

    public boolean isSend(Context context) {
        return error_switch;
    }
}
