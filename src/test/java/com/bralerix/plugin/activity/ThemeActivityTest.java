package com.bralerix.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.cleaner.FlashButton;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.DataCenterTest;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;
import com.bralerix.stub.ContentServer;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.nordara.theme.ImeStateTest;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start: the splash without a keyboard, else the theme screen filled from the content server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeActivityTest {
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ContentServer.start();
        RequestManager.setBaseUrl(server.url());
        // Singletons outlive a test within the process, so each test starts from fresh ones
        // pointed at this server.
        DataCenterTest.resetSingletons();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutKeyboardShowsInstallSplashUntilItIsInstalled() {
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        ThemeActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.btn_install));
        assertNull(activity.findViewById(R.id.theme_preview_list));

        ImeStateTest.install(app, "com.qisiemoji.inputmethod", 300000, false);
        // Resuming rechecks the keyboard. Once it is installed, the activity restarts itself and
        // finishes.
        controller.pause().resume();
        assertEquals(ThemeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void installedKeyboardShowsThemeScreenAndApplies() throws Exception {
        ImeStateTest.install(app, "com.qisiemoji.inputmethod", 300000, false);
        // A launcher activity for the keyboard lets applying the theme resolve an intent that
        // opens it.
        ComponentName main = new ComponentName("com.qisiemoji.inputmethod", "Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        final RecyclerView preview = (RecyclerView) activity.findViewById(R.id.theme_preview_list);
        final RecyclerView recommend = (RecyclerView) activity.findViewById(R.id.theme_recommend_list);
        // Both lists are filled asynchronously from the content server.
        DataCenterTest.await(() -> recommend.getChildCount() > 0 && preview.getChildCount() > 0);

        // Every recommended item is laid out as a child.
        assertEquals(((ThemeRecommendAdapter) recommend.getAdapter()).getItemCount(), recommend.getChildCount());
        // Wait for the cached native ad, so the click finds it.
        DataCenterTest.await(() -> AdManager.getInstance().hasCachedNativeAd(AdConstants.AdUnit.Native_Theme_Apply.ordinal()));

        // The two starts are compared as a set, so their order is not fixed.
        activity.findViewById(R.id.theme_apply).performClick();
        // The keyboard opens with the theme, and the theme-apply ad shows over it.
        assertEquals(new HashSet<>(Arrays.asList(main, new ComponentName(app, AdmobInterstitialActivity.class))),
                new HashSet<>(Arrays.asList(shadowOf(app).getNextStartedActivity().getComponent(),
                        shadowOf(app).getNextStartedActivity().getComponent())));
    }

    @Test
    public void applyButtonFlashRunsOnceAndStopsWithTheThemeScreen() {
        ImeStateTest.install(app, "com.qisiemoji.inputmethod", 300000, false);
        ActivityController<ThemeActivity> controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        FlashButton button = (FlashButton) controller.get().findViewById(R.id.theme_apply);
        button.startAnimation();
        // A second start while the first runs must not add another animator.
        button.startAnimation();
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount());
        controller.pause().stop().destroy();
        // Destroying the screen stops the flash animation.
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
    }
}
