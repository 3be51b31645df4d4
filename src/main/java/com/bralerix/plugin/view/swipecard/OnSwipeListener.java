/*
 * Callbacks from the card swipe helper: onFling on each drawn frame of a drag, with progress from
 * 0 to 1, and onSwipe once a card is swiped away.
 */
package com.bralerix.plugin.view.swipecard;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.request.model.Item;

public interface OnSwipeListener {
    //position:当前卡片索引
    //progress：return 1 完全消失，return 0 完全显示
    // direction: 左右 swipe标志
    // RecyclerView.ViewHolder:当前卡片view
    void onFling(double progress, int position, Item item, int direction, RecyclerView.ViewHolder viewHolder);

    void onSwipe(int position, Item item, int direction, RecyclerView.ViewHolder viewHolder);
}
