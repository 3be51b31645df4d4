package net.valleto.prmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import net.valleto.LockManager;
import net.valleto.factory.PromotionFactory;
import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.R;
import net.valleto.lockerview.baseview.BasePromotionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the promotion and settings screens in Robolectric. Posted work runs only when a test
 * idles the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class LockPromotionScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void promotionPageShowsTilesAndOpensHiLocker() throws Exception {
        // Writes a real 8x8 PNG to the cache dir so Glide has a decodable local file behind the
        // wallpaper url.
        File png = new File(app.getCacheDir(), "wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String url = png.getAbsolutePath();
        // The last argument, 1, is the page the pager must open on (asserted below). Two urls give
        // two pager pages.
        LockManager.showPromotionPage(app, new ArrayList<>(Arrays.asList(url, url)),
                new ArrayList<>(Arrays.asList("com.a", "com.b")), new ArrayList<>(Arrays.asList(url)), 1);
        // showPromotionPage only starts an activity. The recorded intent is replayed to build it
        // with its extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        LockerPromotionActivity activity =
                Robolectric.buildActivity(LockerPromotionActivity.class, started).setup().get();
        // Runs the work the activity posted while filling the pager and tiles.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.recycler_view_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ViewGroup indicators = (ViewGroup) activity.findViewById(R.id.view_pager_indicator_container);
        assertEquals(2, indicators.getChildCount());
        // The indicator of the current page (index 1) shows as pressed.
        assertTrue(indicators.getChildAt(1).isPressed());

        // One page of the two locker tiles, one of the HiLocker tile; its background comes by Glide.
        RecyclerView page = null;
        // The pager's child order is not fixed, so counts are compared as a set and the HiLocker
        // page is picked by its single item.
        List<Integer> counts = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = (RecyclerView) pager.getChildAt(i);
            counts.add(rv.getAdapter().getItemCount());
            if (rv.getAdapter().getItemCount() == 1) page = rv;
        }
        assertTrue(counts.toString(), counts.containsAll(Arrays.asList(1, 2)));
        ViewGroup tile = (ViewGroup) page.getChildAt(0);
        BasePromotionView preview = (BasePromotionView) tile.getChildAt(0);
        TextView week = (TextView) preview.findViewById(R.id.clock_week);
        // Full weekday name from the clock ("EEEE", e.g. "Monday").
        assertEquals(DateFormat.format("EEEE", System.currentTimeMillis()).toString(), week.getText().toString());
        // The tile sets its own typeface on the clock text.
        assertNotSame(Typeface.DEFAULT, week.getTypeface());
        ImageView bg = preview.getBackgroundWallpaper();
        // Glide decodes on a background thread. This polls up to 300 times (about 3 s of real
        // sleep, 6 s of looper time) until the crossfade's TransitionDrawable lands.
        for (int i = 0; i < 300 && !(bg.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Layer 1 of the crossfade is the newly loaded image.
        Drawable loaded = ((TransitionDrawable) bg.getDrawable()).getDrawable(1);
        assertTrue(loaded.toString(), loaded instanceof GlideBitmapDrawable);
        // A later layout keeps the background at full screen size.
        preview.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, bg.getWidth());

        // A tile opens the preview, whose button goes to the store page of the tile's app.
        tile.performClick();
        // The tile starts the preview from the activity, so the intent is read from the activity's
        // shadow.
        Intent previewIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HilockerPreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        HilockerPreviewActivity hilockerPreview =
                Robolectric.buildActivity(HilockerPreviewActivity.class, previewIntent).setup().get();
        hilockerPreview.findViewById(R.id.btn_promotion).performClick();
        assertStorePage(shadowOf(app).getNextStartedActivity(), "com.hilocker");

        // Install button: store page while HiLocker is missing, the app itself once installed.
        activity.findViewById(R.id.btn_promotion).performClick();
        assertStorePage(shadowOf(app).getNextStartedActivity(), "com.hilocker");
        // Until this runs, getLaunchIntentForPackage finds nothing, so the button falls back to
        // the store page.
        installLaunchable("com.hilocker");
        activity.findViewById(R.id.btn_promotion).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // A launch intent may name the app by package or by component, so either is accepted.
        assertEquals("com.hilocker", open.getPackage() != null ? open.getPackage() : open.getComponent().getPackageName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finger).getVisibility());

        // Pull to refresh gives the current page a fresh adapter and stops the spinner.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        RecyclerView.Adapter<?> before = page.getAdapter();
        // Set first so the assert below proves onRefresh clears it. onRefresh is called directly
        // since no pull gesture is sent.
        swipe.setRefreshing(true);
        activity.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, page.getAdapter());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void reboundCardShowsTheItemItsClickReports() {
        List<ViewInfo> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            items.add(new ViewInfo(i, i == 4 ? R.layout.promotion_lock_view_pattern_four : R.layout.promotion_lock_view_pattern_one,
                    PromotionFactory.Promotion.PROMOTION_HILOCKER, R.drawable.locker, null, null, null, null));
        }
        List<ViewInfo> clicked = new ArrayList<>();
        // The listener records each item a click reports.
        LockscreenRecyclerViewAdapter adapter = new LockscreenRecyclerViewAdapter(items, clicked::add);
        // Items 3 and 4 share a view type, so the holder of item 3 is reused for item 4.
        LockscreenRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(new RecyclerView(app), adapter.getItemViewType(3));
        // Binding item 3 and then 4 to one holder checks that the click follows the latest bind,
        // not the first.
        adapter.onBindViewHolder(holder, 3);
        adapter.onBindViewHolder(holder, 4);
        holder.mView.performClick();
        assertSame(items.get(4), clicked.get(0));
        assertNotNull(holder.mView.findViewById(R.id.clock_bound_top_line));
    }

    @Test
    public void batterySwitchStoresBothPrefsAndBroadcasts() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat battery = (SwitchCompat) activity.findViewById(R.id.btn_battry);
        assertTrue("on by default", battery.isChecked());
        assertTrue("opening changes nothing", shadowOf(app).getBroadcastIntents().isEmpty());
        SharedPreferences prefs = app.getSharedPreferences("NEW_SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // Two clicks flip the switch both ways. Each change must end with an activate or
        // deactivate broadcast carrying the package name.
        for (int i = 0; i < 2; i++) {
            battery.performClick();
            boolean on = battery.isChecked();
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            Intent last = sent.get(sent.size() - 1);
            assertEquals(on ? "intent.action.kika.theme.activate" : "intent.action.kika.theme.deactivate", last.getAction());
            assertEquals(app.getPackageName(), last.getStringExtra("extra_name"));
        }
        // The second change always reaches the file (the first may equal the cached value).
        boolean on = battery.isChecked();
        // The default is the opposite value, so a missing key fails the assert.
        assertEquals(on, prefs.getBoolean("pref_key_battry", !on));
        assertEquals(on, prefs.getBoolean("pref_key_battry_lock", !on));
    }

    /**
     * The url must go on with "&" after the id, so a longer package such as "com.hilockerx" does
     * not pass for "com.hilocker".
     */
    private static void assertStorePage(Intent intent, String pkg) {
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString(), intent.getDataString()
                .startsWith("https://play.google.com/store/apps/details?id=" + pkg + "&"));
    }

    /**
     * getLaunchIntentForPackage needs both the installed package and a MAIN/LAUNCHER activity
     * resolving inside it.
     */
    private void installLaunchable(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, ri);
        assertFalse(app.getPackageManager().getLaunchIntentForPackage(pkg) == null);
    }
}
