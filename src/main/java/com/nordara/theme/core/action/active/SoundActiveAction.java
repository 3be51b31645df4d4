/*
 * Opens the target package's launcher activity with from_third_sound set. If the package has no
 * launch intent, setFlags throws on the null result. The catch only prints the trace, so nothing
 * starts.
 */
package com.nordara.theme.core.action.active;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nordara.theme.core.action.Action;

public class SoundActiveAction extends Action {
    @Override
    public void exec(Context context, String pkgName) {
        startKeyboard(context, pkgName);
    }

    public void startKeyboard(Context context, String tempPackageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(tempPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("from_third_sound", true);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
