package com.bralerix.plugin.view.adapter;

import static com.bralerix.plugin.manager.DataCenterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.ui.data.DataManager;
import com.bralerix.stub.ContentServer;
import com.common.util.UiUtils;
import com.common.widgets.target.RoundCornerBitmapImageViewTarget;
import com.ikeyboard.theme.pink.gold.kitty.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeAdaptersTest {
    private ContentServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = ContentServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One item whose image is served by this test's server.
     */
    private List<Item> items(String key, String image) {
        Item item = new Item();
        item.key = key;
        item.image = server.url() + image;
        return Collections.singletonList(item);
    }

    /** Lays a row out, binds position and waits until its loading view is hidden. */
    private ImageView bind(RecyclerView.Adapter adapter, int position) throws InterruptedException {
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        View row = holder.itemView;
        // Give the row a fixed 300 x 300 size before binding, so the image load has a target size.
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 300);
        adapter.onBindViewHolder(holder, position);
        View loading = row.findViewById(R.id.theme_item_loading);
        await(() -> loading.getVisibility() == View.GONE);
        return (ImageView) row.findViewById(R.id.theme_item_preview);
    }

    @Test
    public void recommendAdapterLoadsServerImage() throws Exception {
        ThemeRecommendAdapter adapter = new ThemeRecommendAdapter();
        adapter.setItems(items("g1", "images/green_leaf.png"));
        assertNotNull(bind(adapter, 0).getDrawable());
        // The image is fetched exactly once.
        assertEquals(1, server.hits("/images/green_leaf.png"));
    }

    @Test
    public void recommendRowTappedAfterChangeBeforeLayoutIsIgnored() {
        ThemeRecommendAdapter adapter = new ThemeRecommendAdapter();
        adapter.setItems(items("g1", "images/green_leaf.png"));
        final List<Item> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((view, position, item) -> clicked.add(item));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new GridLayoutManager(context, 2));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 300);
        // After notifyDataSetChanged and before the next layout, rows have no adapter position, so
        // the click is dropped.
        adapter.notifyDataSetChanged();
        list.getChildAt(0).performClick();
        assertTrue(clicked.isEmpty());
    }

    @Test
    public void previewAdapterLoadsActivePreviewAndServerImage() throws Exception {
        // Position 1 is the active preview, drawn without a request; only position 0 loads from
        // the server.
        List<Item> list = DataManager.getInstance().resetData(items("b1", "images/blue_sky.png"));
        ThemePreviewAdapter adapter = new ThemePreviewAdapter(context, list, R.layout.item_theme_preview);
        assertNotNull(bind(adapter, 1).getDrawable());
        assertEquals(0, server.hits("/images/blue_sky.png"));
        assertNotNull(bind(adapter, 0).getDrawable());
        assertEquals(1, server.hits("/images/blue_sky.png"));
    }

    @Test
    public void roundCornerTargetClearsCorners() {
        ImageView view = new ImageView(context);
        // 100 x 100 red with radius 10: the corner pixels (0,0) and (99,99) become transparent,
        // while the top edge midpoint and centre stay red.
        Bitmap source = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        new RoundCornerBitmapImageViewTarget(view, context, 10).onResourceReady(source, null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        assertEquals(0, Color.alpha(shown.getPixel(99, 99)));
        assertEquals(Color.RED, shown.getPixel(50, 0));
        assertEquals(Color.RED, shown.getPixel(50, 50));
    }

    @Test
    public void setBackgroundByGlideSetsBitmapBackground() throws Exception {
        View view = new View(context);
        // The view needs a size before a bitmap background can be loaded for it.
        view.layout(0, 0, 64, 40);
        UiUtils.setBackgroundByGlide(context, R.drawable.keyboard_preview, view);
        await(() -> view.getBackground() instanceof BitmapDrawable);
    }
}
