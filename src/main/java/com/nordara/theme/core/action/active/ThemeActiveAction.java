/*
 * Announces this app as a theme source by broadcasting an Intent whose action string is the target
 * package name. The Intent carries themepackname (this app's package), themename (the app_name
 * label) and show_toast. The two-argument exec always sends false. The Bundle overload passes
 * show_toast through when the key is present and sends false otherwise, including for a null
 * bundle.
 */
package com.nordara.theme.core.action.active;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.nordara.theme.R;
import com.nordara.theme.core.action.Action;

public class ThemeActiveAction extends Action {
    @Override
    public void exec(Context context, String pkgName) {
        sendEnableThemeBroadCast(context, pkgName, false);
    }

    @Override
    public void exec(Context context, String pkgName, Bundle bundle) {
        if (bundle != null && bundle.containsKey("show_toast")) {
            boolean showToast = bundle.getBoolean("show_toast");
            sendEnableThemeBroadCast(context, pkgName, showToast);
        } else {
            sendEnableThemeBroadCast(context, pkgName, false);
        }
    }

    private void sendEnableThemeBroadCast(Context context, String pkgName, boolean showToast) {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.putExtra("themepackname", packageName);
        // If the resource is missing, "Theme" is kept and the broadcast is still sent.
        String appName = "Theme";
        try {
            appName = context.getString(R.string.app_name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        intent.putExtra("themename", appName);
        intent.putExtra("show_toast", showToast);
        intent.setAction(pkgName);
        context.sendBroadcast(intent);
    }
}
