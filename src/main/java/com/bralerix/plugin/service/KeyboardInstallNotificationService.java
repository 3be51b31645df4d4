package com.bralerix.plugin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.common.util.SharedPreferenceUtil;

/**
 * Keeps whether the "install the keyboard" dialog has ever been shown.
 */
public class KeyboardInstallNotificationService extends Service {
    private static final String KEY_DIALOG_SHOWN = "keyboard_install_dialog_shown";

    /**
     * Reads false until the flag has been set, so a fresh install counts as "never shown".
     */
    public static boolean getKeyboardInstallDialogSharedPreference(Context context) {
        return SharedPreferenceUtil.getDefault(context).getBoolean(KEY_DIALOG_SHOWN, false);
    }

    public static void setKeyboardInstallDialogSharedPreference(Context context, boolean shown) {
        SharedPreferenceUtil.getDefault(context).edit().putBoolean(KEY_DIALOG_SHOWN, shown).apply();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind to this service.
        return null;
    }
}
