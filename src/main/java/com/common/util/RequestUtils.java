package com.common.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public class RequestUtils {
    static String KIKA_APP_ID = "com.qisiemoji.inputmethod";
    static String IKEY_APP_ID = "com.emoji.ikeyboard";
    static String KIKA_AGENT_APPKEY = "YOUR_KIKA_AGENT_APPKEY";
    static String IKEY_AGENT_APPKEY = "YOUR_IKEY_AGENT_APPKEY";


    /**
     * Builds the MD5 of "app_key" + key + "app_version" + version code + "duid" + uid; the field
     * order must match what the server signs.
     */
    public static String getSign(Context context) {
        String uid = DeviceUtils.getUID(context);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("app_key");
        stringBuilder.append(KIKA_AGENT_APPKEY);
        stringBuilder.append("app_version");
        stringBuilder.append(PackageUtils.getVersionCode(context));
        stringBuilder.append("duid");
        stringBuilder.append(uid);
        String md5 = MD5.getMD5(stringBuilder.toString());
        return md5;
    }

    public static String generateUserAgent(Context context) {
        String country = DeviceUtils.getCountry(context);
        String uid = DeviceUtils.getUID(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // The screen density in dpi is sent as the Screen value.
        int densityDpi = dm.densityDpi;
        String appId = KIKA_APP_ID;

        // Gives, for example, "com.qisiemoji.inputmethod/12 (uid/key) Country/US Language/en
        // System/android Version/28 Screen/480".
        String agent = String.format(Locale.getDefault(),
                "%s/%s (%s/%s) Country/%s Language/%s System/android Version/%s Screen/%s",
                appId,
                String.valueOf(PackageUtils.getVersionCode(context)),
                uid, KIKA_AGENT_APPKEY, country,
                Locale.getDefault().getLanguage(), Build.VERSION.SDK_INT,
                String.valueOf(densityDpi));
        return agent;
    }

}
