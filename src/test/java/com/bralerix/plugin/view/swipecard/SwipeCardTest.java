package com.bralerix.plugin.view.swipecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.view.FrozenRecyclerView;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.mcxtzhang.commonadapter.rv.OnItemClickListener;
import com.mcxtzhang.commonadapter.rv.ViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Four items with three cards shown: the top card is the list's last item and is drawn last, so it
 * is the last child.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeCardTest {
    private final List<Item> items = new ArrayList<>();
    private final List<String> swiped = new ArrayList<>();
    private FrozenRecyclerView rv;
    /**
     * Same size as the 1000 x 1600 layout, so drawing covers every card.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 1600, Bitmap.Config.ARGB_8888));
    private long time;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            Item item = new Item();
            item.key = item.pkgName = name;
            items.add(item);
        }
        // Three visible cards: assertStacked expects exactly three children.
        CardConfig.initConfig(context, 3);
        rv = new FrozenRecyclerView(context);
        CommonAdapter<Item> adapter = new CommonAdapter<Item>(context, items, android.R.layout.simple_list_item_1) {
            @Override
            public void convert(ViewHolder holder, Item item) {
                ((TextView) holder.itemView).setText(item.pkgName);
            }
        };
        rv.setAdapter(adapter);
        SwipeCallback<Item> callback = new SwipeCallback<>(rv, adapter, items, new OnSwipeListener() {
            @Override
            public void onFling(double progress, int position, Item item, int direction, RecyclerView.ViewHolder viewHolder) {
            }

            @Override
            public void onSwipe(int position, Item item, int direction, RecyclerView.ViewHolder viewHolder) {
                swiped.add(item.pkgName + (direction == ItemTouchHelper.LEFT ? " left" : " right"));
            }
        });
        rv.setLayoutManager(new CardLayoutManager(rv, new ItemTouchHelper(callback)));
        layout();
    }

    private void layout() {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1600);
    }

    private void touch(int action, float x) {
        // Each event is 20 ms after the one before, at y 800, halfway down the 1600 px list.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, time += 20, action, x, 800, 0));
        // Drawing lets ItemTouchHelper hand the offset to SwipeCallback.onChildDraw.
        rv.draw(canvas);
    }

    /** Drags the top card from the middle through the given x positions, holds, lets go and lays out again. */
    private void drag(float... xs) {
        // Starts the clock at the current uptime, so the gesture's times run forward from now.
        time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 500);
        float from = 500;
        for (float x : xs) {
            // Four even steps per segment, e.g. 500 to 300 gives 450, 400, 350, 300.
            for (int i = 1; i <= 4; i++) touch(MotionEvent.ACTION_MOVE, from + (x - from) * i / 4);
            from = x;
        }
        // Eight moves without change over 160 ms leave the release speed near zero, so the
        // distance decides.
        for (int i = 0; i < 8; i++) touch(MotionEvent.ACTION_MOVE, from);
        touch(MotionEvent.ACTION_UP, from);
        // Lays out again so the stack after a swipe or put-back gets its positions.
        layout();
    }

    private String card(int level) {
        // Level 0 is the top card, level 2 the lowest of the three shown.
        return ((TextView) rv.getChildAt(rv.getChildCount() - 1 - level)).getText().toString();
    }

    private void assertStacked() {
        assertEquals(3, rv.getChildCount());
        assertTrue(CardConfig.TRANS_Y_GAP > 0);
        float gap = CardConfig.TRANS_Y_GAP;
        // Level 1 is scaled to 0.95 both ways; level 2 only to 0.9 in x. Both lower levels sit one
        // TRANS_Y_GAP down.
        float[][] expected = {{1, 1, 0}, {.95f, .95f, gap}, {.9f, .95f, gap}}; // scaleX, scaleY, translationY
        for (int level = 0; level < 3; level++) {
            // Children run bottom to top, so level 0 is child 2.
            View v = rv.getChildAt(2 - level);
            assertEquals(expected[level][0], v.getScaleX(), 1e-4);
            assertEquals(expected[level][1], v.getScaleY(), 1e-4);
            assertEquals(expected[level][2], v.getTranslationY(), 1e-4);
            assertEquals(0, v.getTranslationX(), 1e-4);
        }
    }

    @Test
    public void swipeLeftMovesTopCardToTheBottomOfTheStack() {
        assertStacked();
        assertEquals("d", card(0));

        // 500 to 300 to -100: 600 px left, more than half the 1000 px width.
        drag(300, -100);

        assertEquals("[c left]", swiped.toString());
        // The swiped card goes to index 0 of the list, behind the three cards shown.
        assertEquals("d", items.get(0).pkgName);
        assertEquals("c", card(0));
        // The shown stack is now a, b, c, with "a" lowest.
        assertEquals("a", card(2));
        assertStacked();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tapNearTopCardsLowerEdgeBelowStatusBarReachesIt() {
        final List<String> clicked = new ArrayList<>();
        ((CommonAdapter<Item>) rv.getAdapter()).setOnItemClickListener(new OnItemClickListener<Item>() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Item item, int position) {
                clicked.add(item.pkgName);
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Item item, int position) {
                return false;
            }
        });
        // Attached to a window, so that the tap's click runs.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(rv);
        // Runs the layout posted when the view was attached, so the children exist.
        shadowOf(Looper.getMainLooper()).idle();
        View top = rv.getChildAt(rv.getChildCount() - 1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The window starts below a 100 px status bar: raw y is the screen's, y the list's own.
            MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, top.getWidth() / 2f, top.getBottom() - 2 + 100, 0);
            // Moves only y back into the list's own frame, 2 px above the top card's bottom.
            event.offsetLocation(0, -100);
            rv.dispatchTouchEvent(event);
        }
        // Runs the click, which the view posts after the up event.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[d]", clicked.toString());
    }

    @Test
    public void shortDragPutsTheCardBack() {
        // 350 px left, then back: under half the width.
        drag(150, 470);

        assertEquals("[]", swiped.toString());
        assertEquals("d", card(0));
        assertStacked();
    }
}
