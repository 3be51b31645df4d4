/*
 * Reports whether a running app process has exactly the given name, using the process list that
 * ActivityManager returns.
 */
package com.bralerix.plugin.keeplive.schedulerjob;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * Returns false when the activity service or its process list is null. Otherwise it returns
     * true at the first process whose name equals packageName exactly, so a process named
     * "pkg:remote" does not match "pkg". packageName must be non-null, or equals throws.
     */
    public static boolean isAPPALive(Context context, String packageName) {
        boolean isAppAlive = false;
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager
                    .getRunningAppProcesses();
            if (null != processInfos) {
                for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                    if (packageName.equals(appProcess.processName)) {
                        isAppAlive = true;
                        break;
                    }
                }
            }
        }
        return isAppAlive;
    }
}
