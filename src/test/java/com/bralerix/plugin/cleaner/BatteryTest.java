package com.bralerix.plugin.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.bralerix.plugin.keeplive.GuardService;
import com.google.android.gms.ads.AdRequest;
import com.ikeyboard.theme.pink.gold.kitty.R;

import net.valleto.lockerbase.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryTest {

    private final List<String> events = new ArrayList<>();

    /** Records each tracked event as "element/action/ad_not_show_reason". */
    private void recordEvents() throws Exception {
        // The extra info builder is swapped out, so every tracked event lands in events.
        Field f = com.bralerix.event.Tracker.class.getDeclaredField("mExtraInfoBuilder");
        f.setAccessible(true);
        f.set(com.bralerix.event.Tracker.getTracker(), (com.bralerix.event.Tracker.ExtraInfoBuilder)
                (page, request, b) -> events.add(page + "/" + request + "/" + b.getString("ad_not_show_reason")));
    }

    private ActivityController<BatteryOptimizeActivity> open() {
        ActivityController<BatteryOptimizeActivity> c = Robolectric.buildActivity(BatteryOptimizeActivity.class).setup();
        // The optimize animation is already running after setup.
        assertNotNull("optimize animation", c.get().findViewById(R.id.battery_optimize_bg).getAnimation());
        return c;
    }

    @Test
    public void powerConnectedOpensWindowWhenSwitchOn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent power = new Intent(Intent.ACTION_POWER_CONNECTED);
        // With the switch off, power connection opens nothing.
        SharedPreferencesUtils.setBoolean(app, "pref_key_battry", false);
        app.sendBroadcast(power);
        // The broadcast is delivered only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        SharedPreferencesUtils.setBoolean(app, "pref_key_battry", true);
        app.sendBroadcast(power);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BatteryOptimizeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootRestartsGuardServiceThroughManifestReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // At boot the app isn't running: the system finds the receiver in the manifest.
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
        // Exactly one receiver in the manifest handles boot for this package.
        assertEquals(1, found.size());
        // Earlier starts are cleared, so the next service is the one started at boot.
        shadowOf(app).clearStartedServices();
        ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance())
                .onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(GuardService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void showsAdOrFinishesAfterEightSecondsAndLogsWhy() throws Exception {
        recordEvents();
        List<BatteryOptimizeManager.Status> seen = new ArrayList<>();
        BatteryOptimizeManager.StatusListener listener = seen::add;
        BatteryOptimizeManager.getInstance().registerListener(listener);

        ActivityController<BatteryOptimizeActivity> c = open();
        shadowOf(Looper.getMainLooper()).idle();
        // With the ad loaded, it is shown and the window finishes.
        assertTrue("ad loaded, shown, finished", c.get().isFinishing());
        c.destroy();
        assertTrue(seen.contains(BatteryOptimizeManager.Status.OPTIMIZE_AD_SHOW));
        // A shown ad logs no close reason.
        assertFalse(events.toString(), events.toString().contains("battery_opt_activity"));

        AdRequest.failNextLoad = AdRequest.ERROR_CODE_NO_FILL;
        c = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertTrue(events.toString(), events.contains("battery_opt_activity/close/load_ad_failed"));

        // No ad answer yet (post-create not reached): the 8 s timer closes the window.
        ActivityController<BatteryOptimizeActivity> slow = Robolectric.buildActivity(BatteryOptimizeActivity.class).create();
        // At 7 s the 8 s timer has not fired; 2 s more brings it to 9 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(slow.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(slow.get().isFinishing());
        slow.destroy();
        assertTrue(events.toString(), events.contains("battery_opt_activity/close/timer_up"));
        // The manager is a singleton, so the listener is removed to keep it from outliving the
        // test.
        BatteryOptimizeManager.getInstance().unregisterListener(listener);
    }
}
