package com.common.util;

import android.content.Context;

public class GooglePlay {

    /**
     * Opens the store page of pkg (with this theme's promotion referrer).
     */
    public static void startGooglePlayByKochava(String pkg, Context context) {
        PackageUtil.gotoGooglePlay(context, pkg, null);
    }
}
