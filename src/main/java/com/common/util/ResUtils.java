package com.common.util;

import android.content.Context;

public class ResUtils {
    /** The string resource named name, or null when there is none. */
    public static String getString(Context context, String name) {
        // getIdentifier returns 0 when no string resource of that name exists.
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
