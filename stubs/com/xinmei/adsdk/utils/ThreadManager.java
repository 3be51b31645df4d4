// Stand-in for the Xinmei ad SDK (com.xinmei.adsdk): its worker threads, one handler thread each
// (normal work, data/timers, background network calls).
package com.xinmei.adsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadManager {
    private static Handler sNormal, sData, sBack;

    private static Handler start(Handler h, String name) {
        if (h != null && h.getLooper().getThread().isAlive()) {
            return h;
        }
        HandlerThread t = new HandlerThread(name);
        t.start();
        return new Handler(t.getLooper());
    }

    public static synchronized Handler getNormalHandler() {
        return sNormal = start(sNormal, "adsdk-normal");
    }

    public static synchronized Handler getDataHandler() {
        return sData = start(sData, "adsdk-data");
    }

    public static synchronized Handler getBackHandler() {
        return sBack = start(sBack, "adsdk-back");
    }
}
