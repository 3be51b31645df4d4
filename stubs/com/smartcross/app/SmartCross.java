// Stand-in for the SmartCross cross-promotion/push SDK: init only keeps the application context.
package com.smartcross.app;

import android.content.Context;

public class SmartCross {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
