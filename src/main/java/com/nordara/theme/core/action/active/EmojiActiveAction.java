/*
 * Announces this app as an emoji source by broadcasting an Intent whose action string is the
 * target package name. The Intent carries this app's own package, its app_name label and a
 * show_toast flag. The two-argument exec always sends false. The Bundle overload copies show_toast
 * when the key is present and sends false otherwise, including for a null bundle.
 */
package com.nordara.theme.core.action.active;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.nordara.theme.R;
import com.nordara.theme.core.action.Action;

public class EmojiActiveAction extends Action {

    @Override
    public void exec(Context context, String pkgName) {
        sendEnableBroadCast(context, pkgName, false);
    }

    @Override
    public void exec(Context context, String pkgName, Bundle bundle) {
        if (bundle != null && bundle.containsKey("show_toast")) {
            boolean showToast = bundle.getBoolean("show_toast");
            sendEnableBroadCast(context, pkgName, showToast);
        } else {
            sendEnableBroadCast(context, pkgName, false);
        }
    }

    public void sendEnableBroadCast(Context context, String pkgName, boolean showToast) {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.putExtra("emojipackname", packageName);
        String emojiName = "Emoji";
        try {
            // If the resource is missing, the label falls back to "Emoji" and the broadcast still
            // goes out.
            emojiName = context.getString(R.string.app_name);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        intent.putExtra("emojiname", emojiName);
        intent.putExtra("show_toast", showToast);
        // The target package name serves as the action string, so only receivers filtering on that
        // action match.
        intent.setAction(pkgName);
        context.sendBroadcast(intent);
    }
}
