package com.nordara.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.bralerix.plugin.manager.App;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.nordara.koala.AnalyticsService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImeStateTest {

    /**
     * Adds a package to the shadow package manager; a system app gets FLAG_SYSTEM.
     */
    public static void install(Application app, String pkg, int version, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public static void setIme(Application app, String pkg) {
        // Stored as a "package/.Service" component, as the secure setting holds it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, pkg + "/.Service");
    }

    private static String state(Application app) {
        StateHolder s = ImeStateManager.getInstance().getState(app);
        // Status, package and type, e.g. "2 com.emoji.ikeyboard MAIN_KEYBOARD".
        return s.getStatus() + " " + s.getPackageName() + " " + s.getType();
    }

    @Test
    public void statesFollowInstalledKeyboardsAndCurrentIme() {
        Application app = RuntimeEnvironment.getApplication();
        ImeStateManager.getInstance().init(app);
        setIme(app, "com.android.inputmethod.latin");
        // No known keyboard is installed and the current one is the stock keyboard.
        assertEquals("1 com.qisiemoji.inputmethod MAIN_KEYBOARD", state(app));

        // super theme needs 132701 for com.emoji.ikeyboard
        install(app, "com.emoji.ikeyboard", 132700, false);
        // 132700 is one below what the theme needs, so it counts as too old.
        assertEquals("2 com.emoji.ikeyboard MAIN_KEYBOARD", state(app));

        // a supported keyboard is preferred to an old one; a system app is a pre-installed keyboard
        install(app, "com.emoji.coolkeyboard", 30801, true);
        assertEquals("3 com.emoji.coolkeyboard PRE_INSTALL_KEYBOARD", state(app));
        // Both installed keyboards, comma-joined.
        assertEquals("com.emoji.ikeyboard,com.emoji.coolkeyboard", ImeStateManager.getInstance().getCandidates(app));

        install(app, "com.emoji.coolkeyboard", 30801, false);
        setIme(app, "com.emoji.coolkeyboard");
        // Once no longer a system app and made current, the supported keyboard is active.
        assertEquals("4 com.emoji.coolkeyboard MAIN_KEYBOARD", state(app));

        // the current keyboard too old for the theme
        setIme(app, "com.emoji.ikeyboard");
        assertEquals("2 com.emoji.ikeyboard MAIN_KEYBOARD", state(app));
    }

    @Test
    public void appTracksFirstLaunchThenStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<Bundle> events = new ArrayList<>();
        // records what the tracker hands to the analytics service
        AnalyticsService recorder = new AnalyticsService(app, "id", "key") {
            @Override
            public void onEvent(String page, String request, String param, Bundle bundle) {
                bundle.putString("page", page);
                events.add(bundle);
            }
        };
        // Puts the recorder in place of the tracker's analytics service, so events are captured
        // instead of sent.
        Field f = com.bralerix.event.Tracker.class.getDeclaredField("mAnalytics");
        f.setAccessible(true);
        f.set(com.bralerix.event.Tracker.getTracker(), recorder);
        // The app's own version, reported as the string "7".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 7;
        install(app, "com.emoji.coolkeyboard", 30801, false);
        install(app, "com.emoji.ikeyboard", 5, false);
        setIme(app, "com.emoji.coolkeyboard");
        // Lets earlier worker tasks finish before the preferences are cleared, so the first call
        // below sees a first launch.
        drainWorker();
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();

        ((App) app).trackIMEInstall();
        drainWorker();
        ((App) app).trackIMEInstall();

        assertEquals(2, events.size());
        Bundle b = events.get(0);
        assertEquals("app_launch", b.getString("page"));
        assertEquals(app.getString(R.string.app_name), b.getString("name"));
        assertEquals("7", b.getString("app_version"));
        assertEquals("com.emoji.coolkeyboard", b.getString("current_kbd_name"));
        assertEquals("30801", b.getString("kbd_version"));
        // The old ikeyboard, at version 5, is still listed among the keyboards.
        assertEquals("com.emoji.ikeyboard,com.emoji.coolkeyboard", b.getString("kbd_pkg"));
        assertEquals("app_start", events.get(1).getString("page"));
    }

    /**
     * Waits until the worker has run everything posted before the marker, or fails after 5 s.
     */
    private static void drainWorker() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        App.getWorkerHandler().post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
