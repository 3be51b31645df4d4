package com.common.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Version codes of this app and of other packages, and the current input method's package.
 */
public class PackageUtils {

    public static int getVersionCode(Context context) {
        return getVersionCodeByPkgName(context, context.getPackageName());
    }

    /**
     * Returns 0 when the package is not installed or the name is empty.
     */
    public static int getVersionCodeByPkgName(Context context, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        try {
            // Any failure, including NameNotFoundException for an uninstalled package, gives 0.
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Package of the default input method ("pkg/.Service" in Settings.Secure), or "" when none is set.
     */
    public static String getActivatedIMEPackageName(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        // Example: "com.x/.Ime" gives "com.x". An id without a slash is returned whole.
        int slash = id.indexOf('/');
        return slash < 0 ? id : id.substring(0, slash);
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        return PackageUtil.isPackageInstalled(context, pkgName);
    }
}
