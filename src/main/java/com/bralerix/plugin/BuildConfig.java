package com.bralerix.plugin;

/** Build flags of the theme build with every feature on. */
public final class BuildConfig {
    public static final boolean THEME = true;
    public static final boolean KIKA_OR_PRO = true;
    public static final boolean SUPER_THEME = true;
    public static final boolean EMOJI = false;
    public static final boolean SOUND = false;
    public static final boolean STICKER = false;
    public static final boolean SHOW_AD = true;
    public static final boolean THEME_APPLY_USE_NATIVE_ADMOD_AD = true;
    public static final boolean ENABLE_FEATURE_2 = true;
    public static final boolean SHOW_BATTERY_AD = true;
}
