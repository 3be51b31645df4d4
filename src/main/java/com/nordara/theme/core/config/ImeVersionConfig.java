/*
 * Holds, for each content kind, a table from keyboard package name to an integer version value;
 * the static initializer fills each table once. getSupportVersion chooses a table from the first
 * true ThemeContext flag, tested in the order theme, emoji, sticker, sound. In theme mode it uses
 * the super-theme table whenever isSuperTheme is true. A package missing from the chosen table, or
 * no flag set, yields 0. That is the same result as an entry stored as 0, so callers cannot tell
 * the two cases apart.
 */
package com.nordara.theme.core.config;

import java.util.LinkedHashMap;

public class ImeVersionConfig {

    /**
     * These maps are public static and mutable, so entries put or removed elsewhere change what
     * getSupportVersion returns. LinkedHashMap keeps insertion order for iteration.
     */
    public static LinkedHashMap<String, Integer> themeSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> emojiSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> stickerSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> soundSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> emojiHLSupportImeVersionMap = new LinkedHashMap<>();
    public static LinkedHashMap<String, Integer> superThemeSupportImeVersionMap = new LinkedHashMap<>();

    static {
        /**
         * theme pkg
         */
        themeSupportImeVersionMap.put("com.qisiemoji.inputmethod", 129);
        themeSupportImeVersionMap.put("com.emoji.coolkeyboard", 10);
        themeSupportImeVersionMap.put("com.emoji.ikeyboard", 34);
        themeSupportImeVersionMap.put("com.ikeyboard.theme.petal", 1);
        themeSupportImeVersionMap.put("emoji.keyboard.teclado.FB.insta.whats.snap", 0);
        themeSupportImeVersionMap.put("com.emoji.keyboard.theme.fb.snap.whats.animoji.hot", 0);
        themeSupportImeVersionMap.put("merry.christmas.keyboard.emoji.happy", 0);
        themeSupportImeVersionMap.put("com.emoji.keyboard.photo.custom.theme.messenger", 0);
        themeSupportImeVersionMap.put("com.safe.keyboard.emoji.keyboard.theme.messenger", 0);
        /**
         * support SuperTheme!
         */
        superThemeSupportImeVersionMap.put("com.emoji.ikeyboard", 132701);
        superThemeSupportImeVersionMap.put("com.qisiemoji.inputmethod", 212401);
        superThemeSupportImeVersionMap.put("com.emoji.coolkeyboard", 30801);

        superThemeSupportImeVersionMap.put("com.emoji.keyboard.theme.fb.snap.whats.animoji.hot", 0);
        superThemeSupportImeVersionMap.put("merry.christmas.keyboard.emoji.happy", 0);
        superThemeSupportImeVersionMap.put("com.emoji.keyboard.photo.custom.theme.messenger", 0);
        superThemeSupportImeVersionMap.put("com.safe.keyboard.emoji.keyboard.theme.messenger", 0);
        /**
         * emoji pkg
         */
        emojiSupportImeVersionMap.put("com.qisiemoji.inputmethod", 1267);
        emojiSupportImeVersionMap.put("com.emoji.coolkeyboard", 108);
        emojiSupportImeVersionMap.put("com.emoji.ikeyboard", 200);
        emojiSupportImeVersionMap.put("emoji.keyboard.teclado.FB.insta.whats.snap", 0);
        /**
         * emojiHL pkg
         */
        emojiHLSupportImeVersionMap.put("com.qisiemoji.inputmethod", 1392);
        emojiHLSupportImeVersionMap.put("com.emoji.coolkeyboard", 170);
        emojiHLSupportImeVersionMap.put("com.emoji.ikeyboard", 212);
        emojiHLSupportImeVersionMap.put("emoji.keyboard.teclado.FB.insta.whats.snap", 0);
        /**
         * sticker pkg
         */
        stickerSupportImeVersionMap.put("com.qisiemoji.inputmethod", 221);
        stickerSupportImeVersionMap.put("com.emoji.coolkeyboard", 81);
        stickerSupportImeVersionMap.put("com.emoji.ikeyboard", 131);
        stickerSupportImeVersionMap.put("emoji.keyboard.teclado.FB.insta.whats.snap", 0);
        /**
         * sound pkg
         */
        soundSupportImeVersionMap.put("com.qisiemoji.inputmethod", 162);
        soundSupportImeVersionMap.put("com.emoji.coolkeyboard", 23);
        soundSupportImeVersionMap.put("com.emoji.ikeyboard", 51);
        soundSupportImeVersionMap.put("emoji.keyboard.teclado.FB.insta.whats.snap", 0);
    }

    /**
     * Worked example with the defaults, where THEME and SUPER_THEME are both true:
     * "com.emoji.coolkeyboard" returns 30801. "com.ikeyboard.theme.petal" returns 0, because it
     * appears only in the plain theme table.
     */
    public static int getSupportVersion(String pkgName) {
        int version = 0;
        if (ThemeContext.isTHEME()) {
            // Super-theme mode replaces the plain theme table entirely, with no fallback to it
            // when a package is absent.
            if (ThemeContext.isSuperTheme()) {
                if (superThemeSupportImeVersionMap.containsKey(pkgName)) {
                    // Checking containsKey before get avoids unboxing a null Integer for an absent
                    // key.
                    version = superThemeSupportImeVersionMap.get(pkgName);
                }
            } else {
                if (themeSupportImeVersionMap.containsKey(pkgName)) {
                    version = themeSupportImeVersionMap.get(pkgName);
                }
            }
        } else if (ThemeContext.isEMOJI()) {
            if (emojiSupportImeVersionMap.containsKey(pkgName)) {
                version = emojiSupportImeVersionMap.get(pkgName);
            }
        } else if (ThemeContext.isSTICKER()) {
            if (stickerSupportImeVersionMap.containsKey(pkgName)) {
                version = stickerSupportImeVersionMap.get(pkgName);
            }
        } else if (ThemeContext.isSOUND()) {
            if (soundSupportImeVersionMap.containsKey(pkgName)) {
                version = soundSupportImeVersionMap.get(pkgName);
            }
        }
        return version;
    }


}
