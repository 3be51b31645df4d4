/*
 * Starts the target package's setup-wizard activity through an explicit package, a fixed action
 * and the DEFAULT category, instead of its launch intent. It passes the same fromtheme,
 * themepackname and themename extras as InactiveAction. If no activity matches, startActivity
 * throws ActivityNotFoundException, which the outer catch logs.
 */
package com.nordara.theme.core.action.inactive;

import android.content.Context;
import android.content.Intent;

import com.nordara.theme.R;
import com.nordara.theme.core.action.Action;

public class PreInstallInactiveAction extends Action {
    @Override
    public void exec(Context context, String pkgName) {
        startKeyboard(context, pkgName);
    }

    public void startKeyboard(Context context, String tempPackageName) {
        Intent intent = new Intent();
        try {
            Intent i = new Intent();
            // Restricting resolution to the target package keeps another app's handler for the
            // same action from being chosen.
            i.setPackage(tempPackageName);
            i.setAction("com.nordara.keyboard.kika.action.SETUP_WIZARD");
            i.addCategory("android.intent.category.DEFAULT");
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("fromtheme", true);
            String packageName = context.getPackageName();
            i.putExtra("themepackname", packageName);
            String appName = "Theme";
            try {
                appName = context.getString(R.string.app_name);
            } catch (Exception ignored) {
            }
            i.putExtra("themename", appName);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
