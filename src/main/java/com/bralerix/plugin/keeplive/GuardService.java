package com.bralerix.plugin.keeplive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Plain keep-alive service: started by App (and after boot), asks to be restarted if killed.
 */
public class GuardService extends Service {

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, GuardService.class));
        } catch (Exception e) {
            // Background start limits (API 26+) refuse the start; the next activity resume retries.
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the restart intent may be
        // null, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding: the service is only ever started.
        return null;
    }
}
