/*
 * Opens the target package's launcher activity with currentFragment set to "sticker". NEW_TASK
 * allows the start from a non-activity Context. If the package has no launch intent, setFlags
 * throws, and the catch logs and swallows it.
 */
package com.nordara.theme.core.action.active;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.nordara.theme.core.action.Action;

public class StickerActiveAction extends Action {
    @Override
    public void exec(Context context, String pkgName) {
        startKeyboard(context, pkgName);
    }

    public void startKeyboard(Context context, String tempPackageName) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(tempPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("currentFragment", "sticker");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
