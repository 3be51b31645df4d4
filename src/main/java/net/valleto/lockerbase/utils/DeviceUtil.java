package net.valleto.lockerbase.utils;

import android.content.Context;
import android.text.TextUtils;

public class DeviceUtil {

    /**
     * True on MIUI, which sets the system property ro.miui.ui.version.name; MIUI screens keep the
     * status bar, so the promotion screens are not made full screen there.
     */
    public static boolean isMiui(Context context) {
        try {
            // SystemProperties is hidden API and is reached by reflection; any failure in the
            // lookup counts as not MIUI.
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            // An unset property comes back null or empty, and both mean not MIUI.
            return !TextUtils.isEmpty((String) v);
        } catch (Exception e) {
            return false;
        }
    }
}
