/*
 * Launches the target keyboard's launcher activity with fromtheme set to true. It also passes this
 * app's package as themepackname and its app_name label as themename. Any failure, including an
 * unresolvable package, is logged and no activity starts.
 */
package com.nordara.theme.core.action.inactive;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nordara.theme.R;
import com.nordara.theme.core.action.Action;

public class InactiveAction extends Action {

    @Override
    public void exec(Context context, String pkgName) {
        startKeyboard(context, pkgName);
    }

    public void startKeyboard(Context context, String tempPackageName) {
        Intent intent = new Intent();
        try {
            PackageManager pm = context.getPackageManager();
            // A null result here makes setFlags throw; the outer catch then skips the launch.
            intent = pm.getLaunchIntentForPackage(tempPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("fromtheme", true);
            String packageNamme = context.getPackageName();
            intent.putExtra("themepackname", packageNamme);
            String appName = "Theme";
            // A failure reading the label is swallowed, so the launch still goes ahead with
            // "Theme".
            try {
                appName = context.getString(R.string.app_name);
            } catch (Exception ignored) {
            }
            intent.putExtra("themename", appName);
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
