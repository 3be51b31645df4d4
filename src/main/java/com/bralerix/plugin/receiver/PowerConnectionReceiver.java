package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.cleaner.BatteryOptimizeActivity;

import net.valleto.lockerbase.utils.SharedPreferencesUtils;

/**
 * Opens the battery optimize window when a charger is connected, if the settings switch
 * ("pref_key_battry", on by default) allows it.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        context.registerReceiver(new PowerConnectionReceiver(), new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing pref counts as on; SHOW_BATTERY_AD off disables the window regardless of the
        // setting.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction()) && BuildConfig.SHOW_BATTERY_AD
                && SharedPreferencesUtils.getBoolean(context, "pref_key_battry", true)) {
            Intent battery = new Intent(context, BatteryOptimizeActivity.class);
            // Required to start an activity from a receiver's context, which is not an activity.
            battery.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(battery);
        }
    }
}
