package com.bralerix.plugin.view.swipecard;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Card stack: the last CardConfig.MAX_SHOW_COUNT items are centered on top of each other, the last
 * item added last so that it lies on top. Each layer below is scaled down by SCALE_GAP and moved
 * down by TRANS_Y_GAP; the bottom layer sits like the one above it (only narrower), so that it can
 * come up as SwipeCallback.onChildDraw moves the layers while the top card is swiped.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    /** Lays out the cards of recyclerView, which swipe through touchHelper. */
    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
        touchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scraps every attached view first, so each pass starts empty and can reuse views.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // Only the last MAX_SHOW_COUNT positions are added, lowest first, so later items draw on
        // top. With fewer items, all of them are laid out.
        for (int position = Math.max(0, count - CardConfig.MAX_SHOW_COUNT); position < count; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // Level 0 is the top card, the last position.
            int level = count - position - 1;
            // The bottom layer takes the vertical scale and offset of the layer above it. Example
            // with MAX_SHOW_COUNT 4: levels 0, 1, 2, 3 get levelY 0, 1, 2, 2. The level > 0 check
            // keeps a single-card stack at 0.
            int levelY = level > 0 && level == CardConfig.MAX_SHOW_COUNT - 1 ? level - 1 : level;
            view.setScaleX(1 - CardConfig.SCALE_GAP * level);
            view.setScaleY(1 - CardConfig.SCALE_GAP * levelY);
            view.setTranslationY(CardConfig.TRANS_Y_GAP * levelY);
        }
    }
}
