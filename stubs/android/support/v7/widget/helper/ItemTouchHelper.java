/*
 * Stand-in for android.support.v7.widget.helper.ItemTouchHelper (support library v7, not served):
 * swipe tracking only. A drag past the touch slop in an allowed swipe direction selects the child
 * under the finger; while it moves, every draw of the RecyclerView (or the next event, when no draw
 * came) calls Callback.onChildDraw with the offset (the default moves the child). On release past getSwipeThreshold of the width/height,
 * or faster than 120 dp/s that way, it calls onSwiped; otherwise the card goes back. clearView ends
 * both. No drag-and-drop, no animations.
 */
package android.support.v7.widget.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    /**
     * There are no START or END flags here; the library also has these relative directions.
     */
    public static final int UP = 1, DOWN = 1 << 1, LEFT = 1 << 2, RIGHT = 1 << 3;
    public static final int ACTION_STATE_SWIPE = 1;
    private static final int DIRECTION_FLAG_COUNT = 8;

    private final Callback mCallback;
    private RecyclerView mRecyclerView;
    private RecyclerView.ViewHolder mSelected;
    private boolean mUndrawn;
    private float mInitialX, mInitialY, mDx, mDy;
    private int mSlop;
    private VelocityTracker mVelocityTracker;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) return;
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(this);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        track(e);
        return mSelected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        track(e);
    }

    /**
     * The body is empty here; the library ItemTouchHelper drops the selected item when a child
     * disallows intercept.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void track(MotionEvent e) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(e);
                mInitialX = e.getX();
                mInitialY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(e);
                flush();
                mDx = e.getX() - mInitialX;
                mDy = e.getY() - mInitialY;
                if (mSelected == null) select();
                if (mSelected != null) {
                    mUndrawn = true;
                    mRecyclerView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.addMovement(e);
                flush();
                if (mSelected != null) release(e.getActionMasked() == MotionEvent.ACTION_UP);
                break;
        }
    }

    /** Takes the child under the touch down when the move went past the slop in one of its swipe directions. */
    private void select() {
        if (!mCallback.isItemViewSwipeEnabled() || Math.max(Math.abs(mDx), Math.abs(mDy)) <= mSlop) return;
        View child = mRecyclerView.findChildViewUnder(mInitialX, mInitialY);
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
        if (holder == null) return;
        int swipeFlags = mCallback.getMovementFlags(mRecyclerView, holder) >> DIRECTION_FLAG_COUNT & 0xff;
        int dir = Math.abs(mDx) > Math.abs(mDy) ? (mDx < 0 ? LEFT : RIGHT) : (mDy < 0 ? UP : DOWN);
        if ((swipeFlags & dir) == 0) return;
        mSelected = holder;
        if (mRecyclerView.getParent() != null) mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void release(boolean up) {
        RecyclerView.ViewHolder holder = mSelected;
        mSelected = null;
        int swipeFlags = mCallback.getMovementFlags(mRecyclerView, holder) >> DIRECTION_FLAG_COUNT & 0xff;
        int dir = 0;
        if (up) {
            mVelocityTracker.computeCurrentVelocity(1000);
            int h = swipeDir(mDx, mVelocityTracker.getXVelocity(), mRecyclerView.getWidth(), holder, swipeFlags, LEFT, RIGHT);
            int v = swipeDir(mDy, mVelocityTracker.getYVelocity(), mRecyclerView.getHeight(), holder, swipeFlags, UP, DOWN);
            dir = Math.abs(mDx) > Math.abs(mDy) ? (h != 0 ? h : v) : (v != 0 ? v : h);
        }
        if (dir != 0) {
            // This is called at release with no swipe-away animation, unlike the library, which
            // calls onSwiped once the item has animated out.
            mCallback.onSwiped(holder, dir);
        } else {
            // The card goes back: one call at rest so the callback restores what it moved.
            mCallback.onChildDraw(new Canvas(), mRecyclerView, holder, 0, 0, ACTION_STATE_SWIPE, false);
        }
        mCallback.clearView(mRecyclerView, holder);
    }

    private int swipeDir(float d, float velocity, int size, RecyclerView.ViewHolder holder, int flags, int neg, int pos) {
        int dir = d < 0 ? neg : pos;
        if ((flags & dir) == 0 || d == 0) return 0;
        // The escape speed is a fixed 120 dp/s; the library asks Callback.getSwipeEscapeVelocity
        // and getSwipeVelocityThreshold, which this stub lacks.
        float escape = 120 * mRecyclerView.getResources().getDisplayMetrics().density;
        if (Math.signum(velocity) == Math.signum(d) && Math.abs(velocity) >= escape) return dir;
        return Math.abs(d) > size * mCallback.getSwipeThreshold(holder) ? dir : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSelected != null) {
            mUndrawn = false;
            mCallback.onChildDraw(c, parent, mSelected, mDx, mDy, ACTION_STATE_SWIPE, true);
        }
    }

    /** The last offset was not drawn (no frame came since, e.g. no window surface): hand it over now. */
    private void flush() {
        if (mUndrawn) onDraw(new Canvas(), mRecyclerView, null);
    }

    public static abstract class Callback {
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | swipeFlags << DIRECTION_FLAG_COUNT | dragFlags << 2 * DIRECTION_FLAG_COUNT;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }
    }

    public static abstract class SimpleCallback extends Callback {
        private final int mDragDirs, mSwipeDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            mDragDirs = dragDirs;
            mSwipeDirs = swipeDirs;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(mDragDirs, mSwipeDirs);
        }
    }
}
