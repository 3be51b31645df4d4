/*
 * ActionManager chooses this for status 1; exec performs no work.
 */
package com.nordara.theme.core.action;

import android.content.Context;

public class NotInstallAction extends Action {
    @Override
    public void exec(Context context, String pkgName) {

    }
}
