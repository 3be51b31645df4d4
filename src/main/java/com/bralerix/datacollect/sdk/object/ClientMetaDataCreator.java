package com.bralerix.datacollect.sdk.object;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.Locale;

/** The meta record: device, app version and the given stats. */
public class ClientMetaDataCreator {

    public static String create(Context context, boolean full, Bundle stats, String extendJson) {
        try {
            long version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return Creator.base(context, "meta").put("full", full).put("sdk_int", Build.VERSION.SDK_INT)
                    .put("model", Build.MODEL).put("locale", Locale.getDefault().toString())
                    .put("version", version).put("extra", Creator.json(stats)).putOpt("extend", extendJson).toString();
        } catch (Exception e) {
            return null;
        }
    }
}
