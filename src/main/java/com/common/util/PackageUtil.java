package com.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

/**
 * Static helpers for opening store pages, building promotion links and checking whether a package
 * is installed.
 */
public class PackageUtil {
    /**
     * Holds the 62 alphabet bytes, lowercase then uppercase then digits, filled once by the static
     * block below.
     */
    static ArrayList<Byte> maparray = new ArrayList<>();

    static {
        for (byte a = 'a'; a <= 'z'; a++) {
            maparray.add(a);
        }
        for (byte a = 'A'; a <= 'Z'; a++) {
            maparray.add(a);
        }
        for (byte a = '0'; a <= '9'; a++) {
            maparray.add(a);
        }
    }

    public static void gotoGooglePlay(Context context, String pkg, String themeName) {
        if (TextUtils.isEmpty(pkg) || context == null) {
            return;
        }
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            if (TextUtils.isEmpty(themeName)) {
                intent.setData(Uri.parse(getPromotionUrl(pkg, context)));
            } else {
                intent.setData(Uri.parse(getPromotionUrl(pkg, themeName)));
            }
            // Targets the Play Store app first; if that throws, the catch clears the package so
            // any app that can view the link may open it.
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setPackage(null);
                context.startActivity(intent);
            } catch (Exception e1) {
                // Runs only when neither the store app nor any other handler accepted the link.
                Toast.makeText(context, "No market on the phone", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same fallback order as gotoGooglePlay, but the caller supplies the whole link.
     */
    public static void gotoGP(Context context, String url) {
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                intent.setPackage(null);
                context.startActivity(intent);
            } catch (Exception e1) {
                Toast.makeText(context, "No market on the phone", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * themeName is put into the link unescaped, so it should not contain characters such as & or
     * =.
     */
    public static String getPromotionUrl(String pkg, String themeName) {
        return "https://play.google.com/store/apps/details?id=" + pkg + "&referrer=utm_source%3Dtheme_"
                + themeName + "%26utm_medium%3Dorganic%26utm_term%3Dwallpaper+locker&pcampaignid=APPU_1_" + getone(22);
    }

    /**
     * Uses the last part of this app's own package name as the theme, for example "a.b.mytheme"
     * gives "mytheme".
     */
    public static String getPromotionUrl(String pkg, Context context) {
        String packageName = getPkgNameSuffix(context.getPackageName());
        return getPromotionUrl(pkg, packageName);
    }

    /**
     * 随机产生指定长度的字符串（大小写字母和数字）
     */
    private static String getone(int maxLenth) {
        String needed = "";
        Random random = new Random();
        byte b[] = {'a'};
        for (int r = 0; r < maxLenth; r++) {
            byte a;
            // Range 0 to 61 matches the 62 entries of maparray; the check below maps anything out
            // of range to 'a'.
            int tid = random.nextInt(62);
            if (tid >= maparray.size()) {
                tid = 0;
            }
            a = maparray.get(tid);
            b[0] = a;
            // String concatenation in a loop makes a new string each pass; fine for the fixed
            // length of 22.
            needed += new String(b);
        }
        return needed;
    }

    /**
     * 检测某apk是否已安装
     *
     * @param context 上下文
     * @param pkgname 所要检测的包名
     * @return 存在返回true，否则返回false
     */
    public static boolean isPackageInstalled(Context context, String pkgname) {
        boolean flag = true;
        PackageManager packageManager = null;
        PackageInfo packageInfo = null;
        try {
            packageManager = context.getPackageManager();
            // Any failure, including an unknown name, leaves packageInfo null and so returns
            // false.
            packageInfo = packageManager.getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            flag = false;
        }
        return flag;
    }

    /**
     * 获得包名的后缀
     */
    public static String getPkgNameSuffix(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return "theme";
        }
        // With no dot, lastIndexOf gives -1 and the whole name is returned; a trailing dot gives
        // an empty string.
        int index = packageName.lastIndexOf(".");
        return packageName.substring(index + 1, packageName.length());
    }
}
