// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): settings. There is no ad
// network here; a test sets failNextLoad so that the next NativeAd.loadAd fails with this code.
package com.facebook.ads;

public class AdSettings {
    /** Error code of the next load's failure, or 0 for success; each load consumes it. */
    public static volatile int failNextLoad = 0;

    public static void addTestDevice(String deviceIdHash) {
    }
}
