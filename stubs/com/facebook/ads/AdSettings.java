// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): settings. There is no ad
// network here; a test sets failNextLoad so that the next NativeAd.loadAd fails with this code.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    /** Error code of the next load's failure, or 0 for success; each load consumes it. */
    public static volatile int failNextLoad = 0;
    static final Set<String> TEST_DEVICES = new HashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        TEST_DEVICES.add(deviceIdHash);
    }
}
