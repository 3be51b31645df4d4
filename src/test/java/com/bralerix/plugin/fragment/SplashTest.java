package com.bralerix.plugin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.common.util.SharedPreferenceUtil;
import com.ikeyboard.theme.pink.gold.kitty.R;

import net.valleto.prmotion.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Package the fragment is built with; both the install button and the back dialog must open a
     * store link for it.
     */
    private static final String KB = "com.kb.missing";
    private Application app;
    private ActivityController<FragmentActivity> controller;
    private SplashInstallFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Start with empty preferences so the once-ever back dialog counts as not yet shown.
        SharedPreferenceUtil.getDefault(app).edit().clear().commit();
    }

    /**
     * Executes the pending commit and idles the main looper so the fragment's views exist and it
     * is resumed before any assert. Each call replaces controller and fragment.
     */
    private FragmentActivity host(Intent intent) {
        controller = Robolectric.buildActivity(FragmentActivity.class, intent).setup();
        fragment = SplashInstallFragment.newInstance(KB);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commit();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Explicit intents give the class name and store links give their data URI; null when nothing
     * was started.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null
                : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void promotionAndPushSplash() {
        FragmentActivity a = host(new Intent());
        View install = a.findViewById(R.id.btn_install);
        assertEquals(app.getString(R.string.splash_install_title),
                ((TextView) a.findViewById(R.id.splash_title)).getText().toString());
        assertNotNull("pulses while resumed", install.getAnimation());
        install.performClick();
        assertTrue(nextStarted().contains("details?id=" + KB));
        a.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted());
        // Pausing must stop the install button's pulse.
        controller.pause();
        assertNull(install.getAnimation());

        // A push payload in the "data" extra replaces the title and the package the install button
        // points at.
        Intent push = new Intent().putExtra("data",
                "{\"title\":\"New keyboard\",\"content\":\"Try it\",\"pkgName\":\"com.kb.push\"}");
        a = host(push);
        assertEquals("New keyboard", ((TextView) a.findViewById(R.id.splash_title)).getText().toString());
        // The fragment empties the extra once it has read it.
        assertEquals("", a.getIntent().getStringExtra("data"));
        a.findViewById(R.id.btn_install).performClick();
        assertTrue(nextStarted().contains("details?id=com.kb.push"));
    }

    @Test
    public void backShowsInstallDialogOnceEver() {
        host(new Intent());
        assertTrue(fragment.onBackPressed());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.guide_install_img).performClick();
        assertTrue(nextStarted().contains("details?id=" + KB));
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        assertFalse("shown once ever", fragment.onBackPressed());
        // Clearing preferences lifts the once-ever rule, but a 10 s wait after dismissal still
        // applies.
        SharedPreferenceUtil.getDefault(app).edit().clear().commit();
        assertFalse("not again within 10 s of dismissal", fragment.onBackPressed());
        // 11 s is past that wait, so the dialog may show again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        assertTrue(fragment.onBackPressed());
    }
}
