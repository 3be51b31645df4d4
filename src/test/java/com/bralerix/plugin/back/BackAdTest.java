package com.bralerix.plugin.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.bralerix.plugin.activity.ThemeActivity;
import com.bralerix.plugin.lock.LockerAppListManager;
import com.bralerix.plugin.manager.DataCenterTest;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.stub.ContentServer;

import com.ikeyboard.theme.pink.gold.kitty.R;
import com.nordara.theme.ImeStateTest;

import net.valleto.prmotion.LockerPromotionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackAdTest {
    private static final String KB = "com.qisiemoji.inputmethod";
    private final Application app = RuntimeEnvironment.getApplication();

    private String nextStarted() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // An explicit component gives the class name, otherwise the intent's package is used.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getPackage();
    }

    private Dialog pressForDialog(BackAd back) {
        // Comparing with the dialog from before the press proves a new dialog was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(back.onBackPressed(KB));
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotSame(before, d);
        assertTrue(d.isShowing());
        return d;
    }

    /** Back on the theme screen, which each promotion page covers until the user comes back. */
    @Test
    public void backOnThemeScreenShowsTwoPagesThenDialogThenLeaves() throws Exception {
        ContentServer server = ContentServer.start();
        try {
            RequestManager.setBaseUrl(server.url());
            DataCenterTest.resetSingletons();
            installKeyboard();
            ImeStateTest.setIme(app, KB);
            ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
            ThemeActivity activity = controller.get();
            LockerAppListManager lists = LockerAppListManager.getInstance();
            // Both lists of two must be loaded, since the promotion intent carries them.
            DataCenterTest.await(() -> lists.getAppList().size() == 2 && lists.getHiLockerInfoList().size() == 2);
            // Starts from setup are dropped, so the next start is the one from back.
            shadowOf(app).clearNextStartedActivities();
            for (int page = 0; page < 2; page++) {
                activity.onBackPressed();
                Intent intent = shadowOf(app).getNextStartedActivity();
                assertEquals(LockerPromotionActivity.class.getName(), intent.getComponent().getClassName());
                // Each back opens the next page: 0, then 1.
                assertEquals(page, intent.getIntExtra("INITIAL_PAGE_IDX", -1));
                assertEquals(2, intent.getStringArrayListExtra("HILOCKER_IMG_URLS").size());
                assertEquals(2, intent.getStringArrayListExtra("LOCKER_APP_PKG_NAMES").size());
                // The user comes back from the promotion page to the theme screen.
                controller.pause().stop().restart().start().resume();
            }
            activity.onBackPressed();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("Open keyboard with the new theme", ((TextView) d.findViewById(R.id.btn_ok)).getText().toString());
            d.findViewById(R.id.btn_not).performClick();
            assertFalse(d.isShowing());
            // Tapping no thanks stores its time, which holds the dialog back later.
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("shared_preference_key_no_thank_time", 0) > 0);
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            // After the dialog, back no longer intercepts and the screen finishes.
            assertTrue("back leaves the app", activity.isFinishing());
        } finally {
            server.stop();
        }
    }

    private void installKeyboard() {
        PackageInfo kb = new PackageInfo();
        kb.packageName = KB;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(kb);
        // A launcher activity lets the dialog's OK open the keyboard.
        ComponentName main = new ComponentName(KB, KB + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void lockPromotionTwiceThenBackDialog() {
        installKeyboard();
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        BackAd back = new BackAd(parent);
        back.attach();
        for (int i = 0; i < 2; i++) {
            assertTrue(back.onBackPressed(KB));
            assertEquals(LockerPromotionActivity.class.getName(), nextStarted());
        }
        Dialog d = pressForDialog(back);
        assertFalse("one dialog per 10 s window", back.onBackPressed(KB));
        d.findViewById(R.id.ic_delete).performClick();
        assertFalse(d.isShowing());
        // 11 s goes past the 10 s window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        d = pressForDialog(back);
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals("opens the current keyboard", KB + ".Main", nextStarted());
        assertTrue(parent.isFinishing());
        d.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse("at most twice per attach", back.onBackPressed(KB));

        back.detach();
        // A new attach starts a new count, so the two promotion pages come first again.
        back.attach();
        back.onBackPressed(KB);
        back.onBackPressed(KB);
        pressForDialog(back).findViewById(R.id.btn_not).performClick();
        back.detach();
        back.attach();
        back.onBackPressed(KB);
        back.onBackPressed(KB);
        // The no thanks time stored above still holds the dialog back.
        assertFalse("not within a day of no thanks", back.onBackPressed(KB));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("shared_preference_key_no_thank_time", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        pressForDialog(back);
    }
}
