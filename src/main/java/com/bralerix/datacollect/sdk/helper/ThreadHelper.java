package com.bralerix.datacollect.sdk.helper;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread for the agent's file and network work, run in order. */
public class ThreadHelper {

    private static final ExecutorService FILE = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "koala-file");
        t.setDaemon(true);
        return t;
    });

    public static void fileCall(final Runnable r) {
        FILE.execute(() -> {
            try {
                r.run();
            } catch (Throwable e) {
                Log.e("Koala", "task failed", e);
            }
        });
    }
}
