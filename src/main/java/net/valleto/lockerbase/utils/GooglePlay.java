/*
 * Opens store and web pages, launches installed apps, and builds a store link that carries a
 * referrer and a random campaign id. startGooglePlayOrByBrowser falls back to openBrowser on any
 * exception. getPromotionUrl relies on getone, which picks characters from the maparray table
 * filled once by the static initializer.
 */
package net.valleto.lockerbase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Random;

public class GooglePlay {

    private final static Uri marketDetailsUri = Uri.parse("market://details?id=");
    
    /**
     * url is parsed as a full URI, not a bare package id. If the store activity cannot be started,
     * the same url is handed to the browser instead.
     */
    public static boolean startGooglePlayOrByBrowser(Context context, String url) {
        boolean success = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            // Pins the intent to the store app's activity, so if that app or activity is absent,
            // startActivity throws and the catch opens the same url in a browser.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            // A new task is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
            success = openBrowser(context, url);
        }
        return success;
    }

    public static void startApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            // Exceptions from the lookup or the launch are swallowed, so the caller gets no sign
            // that nothing started.
            context.startActivity(intent);
        } catch (Exception e) { }
    }

    public static boolean openBrowser(Context context, String url) {
        boolean success = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            success = true;
        } catch (Exception e) {
            // The failure is only printed and the method returns false.
            e.printStackTrace();
        }
        return success;
    }

    public static String getPromotionUrl(String pkgName, String channelId) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.google.com/store/apps/details?id=");
        sb.append(pkgName);
        sb.append("&referrer=");
        // The referrer value is percent-encoded, %3D for '=' and %26 for '&', so the whole utm
        // string stays one referrer parameter; channelId "abc" gives
        // referrer=utm_source%3Dabc%26utm_medium%3Dorganic...; pkgName and channelId are appended
        // without encoding.
        sb.append("utm_source%3D");
        sb.append(channelId);
        sb.append("%26utm_medium%3Dorganic%26utm_term%3Dwallpaper+locker");
        sb.append("&pcampaignid=APPU_1_");
        // The campaign id ends in 22 fresh random characters, so two calls give different URLs.
        sb.append(getone(22));
        return sb.toString();
    }

    /**
     * Holds 62 ASCII byte values in fixed order: indices 0-25 are a-z, 26-51 are A-Z and 52-61 are
     * 0-9.
     */
    static ArrayList<Byte> maparray;

    static {
        maparray = new ArrayList();
        byte i;
        for (i = 0x61/*97 a*/; i <= 0x7a/*122 z*/; i++) {
            maparray.add(i);
        }
        for (i = 0x41/*65 A*/; i <= 0x5a/*90 Z*/; i++) {
            maparray.add(i);
        }
        for (i = 0x30/*48 0*/; i <= 0x39/*57 9*/; i++) {
            maparray.add(i);
        }
    }

    /**
     * Builds a string of count characters, each drawn uniformly from maparray with a new Random
     * per call; a count of 0 or less returns "".
     */
    private static String getone(int count) {
        Random random = new Random();
        String str = "";
        byte[] onstr = {0};
        for (int i = 0; i < count; i++) {
            int ran = random.nextInt(62); // 62 is length of a~zA~Z0~9
            // With the full 62-entry table this guard never triggers; a shorter table would map
            // out-of-range picks to index 0.
            ran = ran < maparray.size() ? ran : 0;
            onstr[0] = maparray.get(ran);
            // Each byte is decoded alone with the platform default charset; the table holds only
            // ASCII, so each step adds exactly one character.
            str = str + new String(onstr);
        }
        return str;
    }
}
