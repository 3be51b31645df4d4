package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.keeplive.GuardService;

/**
 * Restarts the guard service after boot, under the same build flags as App.
 */
public class BootReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new BootReceiver(), new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both build flags must be on; either one off leaves the service unstarted after boot.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && BuildConfig.ENABLE_FEATURE_2 && BuildConfig.SHOW_BATTERY_AD) {
            GuardService.start(context);
        }
    }
}
