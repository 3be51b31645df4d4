package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the plugin's screens: delayed tasks on the main thread, dropped when the screen goes.
 */
public class BaseActivity extends Activity {
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    protected void postDelay(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    protected void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending task, so no delayed runnable runs after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
