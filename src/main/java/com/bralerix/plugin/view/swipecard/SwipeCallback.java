/*
 * Turns a RecyclerView into a card stack through ItemTouchHelper, with the last child as the top
 * card. While a card is dragged, onChildDraw scales and shifts the cards beneath it, notes the
 * drag side and calls onFling. onSwiped then moves the swiped item to the front of the list,
 * refreshes the adapter and calls onSwipe. CardConfig.initConfig must run before drawing.
 */
package com.bralerix.plugin.view.swipecard;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.common.util.LOG;
import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.bralerix.plugin.request.model.Item;
import com.bralerix.plugin.view.adapter.ThemePreviewAdapter;

import java.util.List;

public class SwipeCallback<T> extends ItemTouchHelper.SimpleCallback {
    protected CommonAdapter<T> mAdapter;
    protected List<T> mDatas;
    protected RecyclerView mRv;
    protected OnSwipeListener mSwipeListener;
    private boolean mItemViewSwipeEnabled = true;
    /**
     * onChildDraw writes this and onSwiped reads it, so the swipe direction comes from the last
     * drawn frame.
     */
    private boolean isLeftSwipe;

    public SwipeCallback(int dragDirs, int swipeDirs, RecyclerView rv, CommonAdapter<T> adapter, List<T> datas, OnSwipeListener callback) {
        super(dragDirs, swipeDirs);
        this.mRv = rv;
        this.mAdapter = adapter;
        this.mDatas = datas;
        this.mSwipeListener = callback;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mItemViewSwipeEnabled;
    }

    public SwipeCallback(RecyclerView rv, CommonAdapter<T> adapter, List<T> datas, OnSwipeListener swipeListener) {
        this(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                rv, adapter, datas, swipeListener);
    }

    /**
     * Progress reaches 1 at 15% of the list width; a width of 1080 gives 162.
     */
    public float getThreshold(RecyclerView.ViewHolder viewHolder) {
        return mRv.getWidth() * 0.5f * 0.3f;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        LOG.e("onMove");
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        LOG.e("onSwiped:" + viewHolder.getLayoutPosition());
        // The swiped item moves to index 0, so the list keeps its size and the item goes to the
        // bottom of the stack.
        T remove = mDatas.remove(viewHolder.getLayoutPosition());
        mDatas.add(0, remove);
        int swipe;
        // Items are cast to Item here, so T must be Item; a left swipe is reported as RIGHT when
        // the item's key equals VIEW_TYPE_ACTIVE_PREVIEW.
        if (!isLeftSwipe || ((Item) remove).key.equals(ThemePreviewAdapter.VIEW_TYPE_ACTIVE_PREVIEW)) {
            LOG.e("add_callback:" + remove);
            swipe = ItemTouchHelper.RIGHT;
        } else {
            swipe = ItemTouchHelper.LEFT;
        }
        mItemViewSwipeEnabled = mDatas.size() > 1;
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        if (null != mSwipeListener)
            mSwipeListener.onSwipe(viewHolder.getLayoutPosition(), (Item) mDatas.get(mDatas.size() - 1), swipe, viewHolder);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // This is the drag distance in any direction: dX 90 and dY 120 give 150, so with a
        // threshold of 162 the fraction is about 0.93.
        final double swipValue = Math.sqrt(dX * dX + dY * dY);
        double fraction = swipValue / getThreshold(viewHolder);
        LOG.e("onChildDraw:" + fraction);
        //边界修正 最大为1
        if (fraction > 1) {
            fraction = 1;
        }
        //对每个ChildView进行缩放 位移
        int childCount = recyclerView.getChildCount();
        for (int position = 0; position < childCount; position++) {
            //cover from bottom to top
            //第几层 举例：count=3,pos=2时 是顶层，count - pos -1 =0
            int level = childCount - position - 1;
            if (level > 0) {
                // With SCALE_GAP 0.05, level 2 and fraction 0.5 give a scale of 0.925; fraction 1
                // gives 0.95, the level-1 scale.
                View itemView = recyclerView.getChildAt(position);
                //设置缩放
                itemView.setScaleX((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));
                // Only levels below MAX_SHOW_COUNT - 1 also scale vertically and drop by
                // TRANS_Y_GAP per level, moving up one gap as fraction nears 1.
                if (level < CardConfig.MAX_SHOW_COUNT - 1) {//child : 0 - mMaxShowCount - 2
                    itemView.setScaleY((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));
                    itemView.setTranslationY((float) (CardConfig.TRANS_Y_GAP * level - CardConfig.TRANS_Y_GAP * fraction));
                }
                itemView.setClickable(false);
            } else {
                recyclerView.getChildAt(position).setClickable(true);
            }
        }

        // A positive value means the card's center is left of the list's center, so the drag is
        // leftward; zero keeps the previous side.
        float itemCenterX = mRv.getWidth() / 2 - viewHolder.itemView.getX() - viewHolder.itemView.getWidth() / 2;
        if (itemCenterX > 0) {
            isLeftSwipe = true;
        } else if (itemCenterX < 0) {
            isLeftSwipe = false;
        }
        if (null != mSwipeListener) {
            // The item passed is the second-to-last entry, the card under the top one, or null
            // when there are fewer than two items.
            mSwipeListener.onFling(fraction, viewHolder.getLayoutPosition(), mDatas.size() - 2 >= 0 ? (Item) mDatas.get(mDatas.size() - 2) : null, isLeftSwipe ? ItemTouchHelper.LEFT :
                    ItemTouchHelper.RIGHT, viewHolder);
        }
    }

    public void updateData(List<T> datas) {
        this.mDatas = datas;
        mItemViewSwipeEnabled = mDatas.size() > 1;
    }
}
