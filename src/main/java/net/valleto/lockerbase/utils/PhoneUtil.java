package net.valleto.lockerbase.utils;

import android.content.Context;

/** Display size in pixels of the current orientation. */
public class PhoneUtil {

    /**
     * Width and height swap when the device rotates, because they follow the current orientation.
     */
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
