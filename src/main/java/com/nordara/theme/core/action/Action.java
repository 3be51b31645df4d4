/*
 * Base for per-status actions on a target package; the Bundle overload does nothing unless
 * overridden.
 */
package com.nordara.theme.core.action;

import android.content.Context;
import android.os.Bundle;

public abstract class Action {

    public abstract void exec(Context context, String pkgName);

    public void exec(Context context, String pkgName, Bundle bundle) {

    }
}
