/*
 * Process-wide mode flags held in static fields. ActionManager reads them to pick actions and
 * ImeVersionConfig reads them to pick version tables. By default theme mode and super-theme are
 * on, and emoji, sound and sticker are off. The setters do no cross-checking, so two mode flags
 * can both be true, and each reader's if-else order then decides which one wins.
 */
package com.nordara.theme.core.config;

public class ThemeContext {

    private static boolean EMOJI = false;

    private static boolean SOUND = false;

    private static boolean STICKER = false;

    private static boolean THEME = true;

    /**
     * Set by App at start; nothing reads this flag.
     */
    private static boolean KIKA_OR_PRO = true;

    /**
     * In the shown code, ImeVersionConfig consults this only while THEME is true.
     */
    private static boolean SUPER_THEME = true;

    public static boolean isEMOJI() {
        return EMOJI;
    }

    public static boolean isSOUND() {
        return SOUND;
    }

    public static boolean isSTICKER() {
        return STICKER;
    }

    public static boolean isTHEME() {
        return THEME;
    }

    public static boolean isKikaOrPro() {
        return KIKA_OR_PRO;
    }

    public static boolean isSuperTheme() {
        return SUPER_THEME;
    }

    public static void setEMOJI(boolean EMOJI) {
        ThemeContext.EMOJI = EMOJI;
    }

    public static void setSOUND(boolean SOUND) {
        ThemeContext.SOUND = SOUND;
    }

    public static void setSTICKER(boolean STICKER) {
        ThemeContext.STICKER = STICKER;
    }

    public static void setTHEME(boolean THEME) {
        ThemeContext.THEME = THEME;
    }

    public static void setKikaOrPro(boolean kikaOrPro) {
        KIKA_OR_PRO = kikaOrPro;
    }

    public static void setSuperTheme(boolean superTheme) {
        SUPER_THEME = superTheme;
    }
}
