package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.common.track.Tracker;

/**
 * Reports the Play Store install referrer (campaign) of this app.
 */
public class PlayCampaignReceiver extends BroadcastReceiver {
    static final String ACTION_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION_INSTALL_REFERRER);
        // Context.RECEIVER_EXPORTED exists from API 33 on, so older releases take the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= 33) {
            // Sent by the store app, so it must be exported.
            context.registerReceiver(new PlayCampaignReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new PlayCampaignReceiver(), filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or empty referrer reports nothing, whatever the action.
        String referrer = intent.getStringExtra("referrer");
        if (ACTION_INSTALL_REFERRER.equals(intent.getAction()) && !TextUtils.isEmpty(referrer)) {
            Tracker.onEvent(context, "install_referrer", referrer);
        }
    }
}
