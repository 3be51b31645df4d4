package com.nordara.theme.core.action;

import android.content.Context;

import com.common.util.PackageUtil;

/**
 * Handler for status 2: the keyboard is too old, so the user is sent to its store page to update.
 */
public class LowerVersionAction extends Action {
    @Override
    public void exec(Context context, String pkgName) {
        PackageUtil.gotoGooglePlay(context, pkgName, null);
    }
}
