// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): data-collection helpers.
package com.xinmei.adsdk.datacollect;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ADData {
    public static String errorStackToString(Throwable e) {
        StringWriter out = new StringWriter();
        e.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
