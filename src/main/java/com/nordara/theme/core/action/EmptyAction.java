/*
 * ActionManager uses this for unrecognized status codes; executing it has no effect.
 */
package com.nordara.theme.core.action;

import android.content.Context;

public class EmptyAction extends Action {
    @Override
    public void exec(Context context, String pkgName) {

    }
}
