package com.bralerix.datacollect.sdk.common;

import com.bralerix.datacollect.util.MD5Util;

public class GenDumpKey {
    /** Same exception class thrown at the same place gives the same key. */
    public static String getDumpKey(Throwable ex) {
        StackTraceElement[] st = ex.getStackTrace();
        return MD5Util.md5(ex.getClass().getName() + (st.length > 0 ? st[0].toString() : ""));
    }
}
