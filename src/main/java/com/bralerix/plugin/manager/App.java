/*
 * Sets up process-wide services when the app starts and gives the rest of the plugin the
 * application context and one shared background worker thread. onCreate stores the instance before
 * anything else. It then starts the worker; initializes tracking, ads and keyboard state; and
 * records a first-launch or start event. Last, it registers the receivers and a lifecycle callback
 * and copies build flags into ThemeContext. The memory callbacks pass the trim level on to Glide's
 * caches.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.util.LOG;
import com.common.util.PackageUtils;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.zalrara.pluto.controller.KoalaADAgent;
import com.nordara.theme.ImeStateManager;
import com.nordara.theme.core.config.ThemeContext;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.keeplive.GuardService;
import com.bralerix.plugin.receiver.BootReceiver;
import com.bralerix.plugin.receiver.PackageInstallReceiver;
import com.bralerix.plugin.receiver.PlayCampaignReceiver;
import com.bralerix.plugin.receiver.PowerConnectionReceiver;
import com.smartcross.app.SmartCross;

public class App extends MultiDexApplication {
    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    private static App mInstance;

    /**
     * Only onActivityResumed does any work. When both build flags are on, every activity resume
     * calls GuardService.start. The other callbacks are empty.
     */
    private static final Application.ActivityLifecycleCallbacks ACTIVITY_LIFECYCLE_CALLBACKS =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (BuildConfig.ENABLE_FEATURE_2 && BuildConfig.SHOW_BATTERY_AD) {
                        GuardService.start(App.getContext());
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the initializers below, since getContext() returns this field and is
        // null until this line runs.
        mInstance = this;
        new LOG.Builder()
                .setLogSwitch(false);
        // Starts the worker thread now rather than waiting for the first call to
        // commitInWorkThread.
        getWorkerHandler();
        Tracker.init(this, "YOUR_TRACKER_APP_ID", "YOUR_TRACKER_APP_KEY");

        SmartCross.init(getApplicationContext());

        ImeStateManager.getInstance().init(getApplicationContext());
        KoalaADAgent.init(this);
        AdManager.getInstance().init();
        trackIMEInstall();

        BootReceiver.register(this);
        PackageInstallReceiver.register(this);
        PowerConnectionReceiver.register(this);
        PlayCampaignReceiver.register(this);

        registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE_CALLBACKS);
        initActive();
    }

    public static Context getContext() {
        return mInstance;
    }

    /**
     * Creates one HandlerThread named "Worker" and a Handler on its looper the first time, then
     * returns that same handler on every later call. It is synchronized so two first callers
     * cannot start two threads.
     */
    public static synchronized Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

    /**
     * Null runnables are ignored. Runnables posted here run one at a time, in the order they were
     * posted, on the single worker thread.
     */
    public static void commitInWorkThread(Runnable runnable) {
        if (runnable != null) {
            Handler handler = getWorkerHandler();
            if (handler != null) {
                handler.post(runnable);
            } else {
                new Thread(runnable).start();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    /**
     * Reads the default shared preference "app_launch", which counts as true when absent, to tell
     * the first launch from later ones. On the first launch it sends an app_launch event with the
     * app name and version, the active keyboard package and version, and the candidate keyboards,
     * then clears the flag. Later launches send app_start with no extras.
     */
    public void trackIMEInstall() {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        final boolean firstLaunch = sp.getBoolean("app_launch", true);

        if (firstLaunch) {

            String activatedIMEPackageName = PackageUtils.getActivatedIMEPackageName(this);

            com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
            extra.put("name", getString(R.string.app_name));
            extra.put("app_version", PackageUtils.getVersionCode(this) + "");
            extra.put("current_kbd_name", activatedIMEPackageName);
            extra.put("kbd_version", PackageUtils.getVersionCodeByPkgName(this, activatedIMEPackageName) + "");
            extra.put("kbd_pkg", ImeStateManager.getInstance().getCandidates(this));

            Tracker.onEventRealTime(this, "app_launch", getPackageName(), extra);
            // The flag is cleared with a synchronous commit on the worker thread, which keeps that
            // disk write off the main thread.
            App.commitInWorkThread(new Runnable() {
                @Override
                public void run() {
                    sp.edit().putBoolean("app_launch", false).commit();
                }
            });
        } else {
            Tracker.onEventRealTime(this, "app_start", getPackageName(), null);
        }
    }

    /**
     * Copies six build flags into ThemeContext's static setters.
     */
    private void initActive() {
        ThemeContext.setTHEME(BuildConfig.THEME);
        ThemeContext.setEMOJI(BuildConfig.EMOJI);
        ThemeContext.setSOUND(BuildConfig.SOUND);
        ThemeContext.setSTICKER(BuildConfig.STICKER);
        ThemeContext.setKikaOrPro(BuildConfig.KIKA_OR_PRO);
        ThemeContext.setSuperTheme(BuildConfig.SUPER_THEME);

    }

}
