package com.bralerix.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.manager.DataCenterTest;
import com.bralerix.plugin.request.request.RequestManager;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;
import com.bralerix.plugin.view.adapter.ThemeRecommendAdapter;
import com.bralerix.stub.ContentServer;
import com.ikeyboard.theme.pink.gold.kitty.R;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.nordara.theme.ImeStateTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        DataCenterTest.resetSingletons();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void withoutKeyboardShowsInstallSplash() {
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.btn_install));
        assertNull(activity.findViewById(R.id.theme_preview_list));
    }

    @Test
    public void installedKeyboardShowsThemeScreenAndApplies() throws Exception {
        ImeStateTest.install(app, "com.qisiemoji.inputmethod", 300000, false);
        ComponentName main = new ComponentName("com.qisiemoji.inputmethod", "Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        ThemeActivity activity = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        final RecyclerView preview = (RecyclerView) activity.findViewById(R.id.theme_preview_list);
        final RecyclerView recommend = (RecyclerView) activity.findViewById(R.id.theme_recommend_list);
        DataCenterTest.await(() -> recommend.getChildCount() > 0 && preview.getChildCount() > 0);

        CommonAdapter<?> cards = (CommonAdapter<?>) preview.getAdapter();
        assertEquals(ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW,
                ((com.bralerix.plugin.request.model.Item) cards.getDatas().get(0)).key);
        assertEquals(((ThemeRecommendAdapter) recommend.getAdapter()).getItemCount(), recommend.getChildCount());

        activity.findViewById(R.id.theme_apply).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(main, started.getComponent());
    }
}
