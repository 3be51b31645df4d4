package tmpstubs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TmpStubsCheckTest {
    @Test
    public void gridInActivity() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final SwipeRefreshLayout srl = new SwipeRefreshLayout(a);
        final RecyclerView rv = new RecyclerView(a);
        srl.addView(rv);
        final int[] refreshed = {0};
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() { public void onRefresh() { refreshed[0]++; } });
        GridLayoutManager lm = new GridLayoutManager(a, 6);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int p) { return p <= 2 ? 2 : 3; }
        });
        rv.setLayoutManager(lm);
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView tv = new TextView(parent.getContext());
                tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                return new RecyclerView.ViewHolder(tv) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder h, int p) { ((TextView) h.itemView).setText("i" + p); }
            public int getItemCount() { return 13; }
        });
        a.setContentView(srl);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("TMP rv " + rv.getWidth() + "x" + rv.getHeight() + " children " + rv.getChildCount());
        for (int i = 0; i < rv.getChildCount(); i++) {
            View c = rv.getChildAt(i);
            System.out.println("TMP " + ((TextView) c).getText() + " " + c.getLeft() + "," + c.getTop() + " " + c.getWidth() + "x" + c.getHeight());
        }
        long t = SystemClock.uptimeMillis();
        float[] ys = {1000, 950, 800, 600, 400};
        for (int i = 0; i < ys.length; i++) {
            int act = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, act, 100, ys[i], 0));
        }
        System.out.println("TMP after scroll first child top " + rv.getChildAt(0).getTop() + " canScrollUp=" + rv.canScrollVertically(-1));
        // pull to refresh at top: scroll back first
        float[] ys2 = {400, 450, 700, 1000, 1400, 1700};
        t += 1000;
        for (int i = 0; i < ys2.length; i++) {
            int act = i == 0 ? MotionEvent.ACTION_DOWN : i == ys2.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, act, 100, ys2[i], 0));
        }
        System.out.println("TMP after pull: top " + rv.getChildAt(0).getTop() + " refreshing=" + srl.isRefreshing() + " refreshed=" + refreshed[0]);
    }
}
