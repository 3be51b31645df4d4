/*
 * Stand-in for android.support.v7.widget.GridLayoutManager (support library v7, not served): a
 * vertical grid of spanCount equal columns, each item taking SpanSizeLookup.getSpanSize columns and
 * wrapping to the next row when it does not fit; rows scroll vertically. All items are laid out.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    };
    private int mScroll, mContentHeight;

    public GridLayoutManager(Context context, int spanCount) {
        // A span count below 1 becomes 1 here. The library throws IllegalArgumentException.
        mSpanCount = Math.max(1, spanCount);
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        mSpanSizeLookup = lookup;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop() - mScroll, span = 0, rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            // Span sizes are clamped to 1..spanCount here. The library throws when an item needs
            // more spans than there are.
            int size = Math.min(mSpanCount, Math.max(1, mSpanSizeLookup.getSpanSize(i)));
            if (span + size > mSpanCount) {
                top += rowHeight;
                span = 0;
                rowHeight = 0;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            int left = getPaddingLeft() + width * span / mSpanCount;
            int cell = getPaddingLeft() + width * (span + size) / mSpanCount - left;
            measureChildWithMargins(child, width - cell, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            layoutDecoratedWithMargins(child, left, top, left + w, top + h);
            rowHeight = Math.max(rowHeight, h);
            span += size;
        }
        mContentHeight = top + rowHeight + mScroll + getPaddingBottom();
        if (mScroll > 0 && mScroll > mContentHeight - getHeight()) {
            // Content shrank below the scrolled offset: scroll back and place the rows again.
            mScroll = Math.max(0, mContentHeight - getHeight());
            onLayoutChildren(recycler, state);
        }
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int to = Math.max(0, Math.min(mScroll + dy, mContentHeight - getHeight()));
        int moved = to - mScroll;
        mScroll = to;
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).offsetTopAndBottom(-moved);
        return moved;
    }

    public static abstract class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
