/*
 * Stand-in for android.support.v7.widget.RecyclerView (support library v7, not served): a ViewGroup
 * whose LayoutManager lays out the adapter's items as children, with decorations, item touch
 * listeners and vertical drag scrolling. Only the members the app calls; no animations.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private final Map<View, ViewHolder> mHolders = new HashMap<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final List<OnItemTouchListener> mTouchListeners = new ArrayList<>();
    private OnItemTouchListener mActiveListener;
    private boolean mInLayout, mDragging;
    private float mDownY, mLastY;
    private final int mSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mObservers.remove(this);
        mAdapter = adapter;
        if (adapter != null) adapter.mObservers.add(this);
        removeAllViews();
        mHolders.clear();
        mRecycler.mScrap.clear();
        mRecycler.mPool.clear();
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        // A layout manager already held by another RecyclerView is taken over silently here. The
        // library throws IllegalArgumentException.
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public void addItemDecoration(ItemDecoration decoration) {
        mDecorations.add(decoration);
        requestLayout();
    }

    public void removeItemDecoration(ItemDecoration decoration) {
        mDecorations.remove(decoration);
        requestLayout();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        mTouchListeners.remove(listener);
        if (mActiveListener == listener) mActiveListener = null;
    }

    /** The top-most child whose translated bounds hold the point, or null. */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            float tx = c.getTranslationX(), ty = c.getTranslationY();
            if (x >= c.getLeft() + tx && x <= c.getRight() + tx && y >= c.getTop() + ty && y <= c.getBottom() + ty) {
                return c;
            }
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View child) {
        return child == null ? null : mHolders.get(child);
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.mPosition;
    }

    @Override
    public void requestLayout() {
        if (!mInLayout) super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightSpec);
        int mode = MeasureSpec.getMode(heightSpec);
        if (mode != MeasureSpec.EXACTLY && mAdapter != null && mLayout != null) {
            // Wrapped height: lay the items out at this width and take their bottom.
            setMeasuredDimension(w, h);
            dispatchLayout();
            int bottom = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                bottom = Math.max(bottom, c.getBottom() + ((MarginLayoutParams) c.getLayoutParams()).bottomMargin);
            }
            h = bottom + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) h = Math.min(h, MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        dispatchLayout();
    }

    private void dispatchLayout() {
        if (mAdapter == null || mLayout == null) return;
        mInLayout = true;
        try {
            mLayout.onLayoutChildren(mRecycler, mState);
            for (ViewHolder h : mRecycler.mScrap) {
                removeDetachedView(h.itemView, false);
                // The spare list has no size limit here. The library's pool keeps at most five
                // holders per view type by default.
                mRecycler.mPool.add(h);
            }
            mRecycler.mScrap.clear();
        } finally {
            mInLayout = false;
        }
        invalidate();
    }

    void dataChanged() {
        for (ViewHolder h : mHolders.values()) h.mInvalid = true;
        requestLayout();
        invalidate();
    }

    Rect decorInsets(View child) {
        Rect insets = ((LayoutParams) child.getLayoutParams()).mDecorInsets, tmp = new Rect();
        insets.setEmpty();
        for (ItemDecoration d : mDecorations) {
            tmp.setEmpty();
            d.getItemOffsets(tmp, child, this, mState);
            insets.left += tmp.left;
            insets.top += tmp.top;
            insets.right += tmp.right;
            insets.bottom += tmp.bottom;
        }
        return insets;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (int i = 0; i < mDecorations.size(); i++) mDecorations.get(i).onDraw(c, this, mState);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mActiveListener = null;
        for (OnItemTouchListener l : new ArrayList<>(mTouchListeners)) {
            if (l.onInterceptTouchEvent(this, e)) {
                mActiveListener = l;
                return true;
            }
        }
        return trackScroll(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) mActiveListener = null;
        if (mActiveListener != null) {
            mActiveListener.onTouchEvent(this, e);
        } else {
            for (OnItemTouchListener l : new ArrayList<>(mTouchListeners)) {
                if (l.onInterceptTouchEvent(this, e)) {
                    mActiveListener = l;
                    break;
                }
            }
            if (mActiveListener == null && trackScroll(e)) {
                int dy = (int) (mLastY - e.getY());
                if (dy != 0) mLayout.scrollVerticallyBy(dy, mRecycler, mState);
                mLastY = e.getY();
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) mActiveListener = null;
        // Claims every event. The library returns false when its layout manager scrolls in neither
        // direction.
        return true;
    }

    /** Follows a vertical drag; true once it went past the touch slop. */
    private boolean trackScroll(MotionEvent e) {
        if (mLayout == null || !mLayout.canScrollVertically()) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = e.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(e.getY() - mDownY) > mSlop) {
                    mDragging = true;
                    mLastY = e.getY();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = mDragging;
                mDragging = false;
                return was;
        }
        return mDragging;
    }

    /** All items are laid out, so it can scroll while one of them lies beyond that edge. */
    @Override
    public boolean canScrollVertically(int direction) {
        if (mLayout == null || !mLayout.canScrollVertically()) return false;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (direction < 0 ? c.getTop() < getPaddingTop() : c.getBottom() > getHeight() - getPaddingBottom()) return true;
        }
        return false;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : mObservers) rv.dataChanged();
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        boolean mInvalid, mScrapped;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /** Unknown (NO_POSITION) from a data set change until the holder is bound again. */
        public final int getAdapterPosition() {
            return mInvalid ? NO_POSITION : mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }
    }

    public static class LayoutParams extends MarginLayoutParams {
        final Rect mDecorInsets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Layout-time state (nothing kept here). */
    public static class State {
    }

    /** Hands out item views: the same holder again for an unchanged position, else a spare one rebound. */
    public final class Recycler {
        final List<ViewHolder> mScrap = new ArrayList<>();
        final List<ViewHolder> mPool = new ArrayList<>();

        @SuppressWarnings("unchecked")
        public View getViewForPosition(int position) {
            // Positions are not range-checked here. The library throws IndexOutOfBoundsException
            // for one outside the item count.
            int type = mAdapter.getItemViewType(position);
            ViewHolder h = take(mScrap, position, type, true);
            if (h == null) h = take(mScrap, position, type, false);
            if (h == null) h = take(mPool, position, type, false);
            if (h == null) {
                h = mAdapter.onCreateViewHolder(RecyclerView.this, type);
                h.mItemViewType = type;
                mHolders.put(h.itemView, h);
            }
            // A spare holder whose old position matches is not bound again here. The library
            // always rebinds holders taken from its pool.
            if (h.mInvalid || h.mPosition != position) {
                h.mPosition = position;
                mAdapter.onBindViewHolder(h, position);
                h.mInvalid = false;
            }
            return h.itemView;
        }

        private ViewHolder take(List<ViewHolder> list, int position, int type, boolean exact) {
            for (int i = 0; i < list.size(); i++) {
                ViewHolder h = list.get(i);
                if (h.mItemViewType == type && (!exact || h.mPosition == position)) {
                    return list.remove(i);
                }
            }
            return null;
        }
    }

    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public boolean canScrollVertically() {
            return false;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return 0;
        }

        public void detachAndScrapAttachedViews(Recycler recycler) {
            RecyclerView rv = mRecyclerView;
            for (int i = rv.getChildCount() - 1; i >= 0; i--) {
                ViewHolder h = rv.getChildViewHolder(rv.getChildAt(i));
                rv.detachViewFromParent(i);
                h.mScrapped = true;
                recycler.mScrap.add(h);
            }
        }

        public void addView(View child) {
            RecyclerView rv = mRecyclerView;
            ViewHolder h = rv.getChildViewHolder(child);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            LayoutParams lp = p instanceof LayoutParams ? (LayoutParams) p
                    : p == null ? generateDefaultLayoutParams() : (LayoutParams) rv.generateLayoutParams(p);
            if (h.mScrapped) {
                h.mScrapped = false;
                rv.attachViewToParent(child, -1, lp);
            } else {
                rv.addViewInLayout(child, -1, lp, true);
            }
        }

        /** Measures the child in the space left after padding, margins, decoration and the used space. */
        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect in = mRecyclerView.decorInsets(child);
            child.measure(childSpec(getWidth(), getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                            + in.left + in.right + widthUsed, lp.width, false),
                    childSpec(getHeight(), getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                            + in.top + in.bottom + heightUsed, lp.height, canScrollVertically()));
        }

        private static int childSpec(int parent, int used, int dim, boolean scrolls) {
            if (dim >= 0) return MeasureSpec.makeMeasureSpec(dim, MeasureSpec.EXACTLY);
            int size = Math.max(0, parent - used);
            if (dim == ViewGroup.LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            return scrolls ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            Rect in = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            child.layout(left + in.left, top + in.top, right - in.right, bottom - in.bottom);
        }

        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            layoutDecorated(child, left + lp.leftMargin, top + lp.topMargin, right - lp.rightMargin, bottom - lp.bottomMargin);
        }

        public int getDecoratedMeasuredWidth(View child) {
            Rect in = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredWidth() + in.left + in.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect in = ((LayoutParams) child.getLayoutParams()).mDecorInsets;
            return child.getMeasuredHeight() + in.top + in.bottom;
        }

        public int getItemCount() {
            Adapter a = mRecyclerView == null ? null : mRecyclerView.mAdapter;
            return a == null ? 0 : a.getItemCount();
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.getMeasuredWidth();
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getMeasuredHeight();
        }

        public int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }
    }

    public static abstract class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        /**
         * Never called by this stub. The library passes requestDisallowInterceptTouchEvent on to
         * each listener.
         */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
