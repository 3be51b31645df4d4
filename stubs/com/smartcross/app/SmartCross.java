// Stand-in for the SmartCross cross-promotion/push SDK: there is no promotion service here, so init
// does nothing.
package com.smartcross.app;

import android.content.Context;

public class SmartCross {
    public static void init(Context context) {
    }
}
