package com.bralerix.plugin.ad;

/**
 * Ad units (AdManager keys its caches by their ordinals), ad sources, and interstitial strategies.
 */
public class AdConstants {
    /**
     * Order is part of the cache keys: inserting or reordering a constant shifts the ordinal of
     * every one after it.
     */
    public enum AdUnit {
        Ins_splash, Ins_active, Ins_locker, Ins_back, Banner_main,
        Native_recommend, Native_back, Native_home, Native_locker,
        Native_Theme_Apply, Native_Theme_Apply_Default
    }

    public enum AdType {
        Facebook, Admob, Koala
    }

    /**
     * With the Facebook app installed: Integrated_ins loads Admob for interstitial units and Facebook
     * for native ones; Native_ins loads Facebook for every unit but Ins_locker and Ins_back.
     */
    public enum AdStrategy {
        Integrated_ins, Native_ins
    }
}
